package app.feedback.upload;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * The question category picker of the feedback form: a row that opens and closes the category
 * list, and the list, whose tapped row sets categoryIndex (-1 until one is chosen).
 */
public class QuestionCategoryView {
    public final Activity activity;
    public int categoryIndex = -1;
    public final View pullDownView;
    public final ViewGroup questionCategoryView;
    public final TextView categoryText;

    public QuestionCategoryView(Activity activity) {
        this.activity = activity;
        pullDownView = activity.findViewById(R.id.li_category);
        questionCategoryView = activity.findViewById(R.id.li_category_list);
        categoryText = activity.findViewById(R.id.tv_category);
        String[] names = activity.getResources().getStringArray(R.array.feedback_categories);
        for (int i = 0; i < names.length; i++) {
            TextView row = (TextView) LayoutInflater.from(activity)
                    .inflate(R.layout.item_feedback_category, questionCategoryView, false);
            row.setText(names[i]);
            final int index = i;
            row.setOnClickListener(v -> {
                categoryIndex = index;
                categoryText.setText(names[index]);
                hideCategory();
            });
            questionCategoryView.addView(row);
        }
        pullDownView.setOnClickListener(v -> {
            // FeedbackScrollView closes the list on touch-up before this click and leaves in the
            // tag whether it was open ("hide") or closed ("show") at that moment.
            Object tag = questionCategoryView.getTag();
            questionCategoryView.setTag(null);
            if (tag == null ? !questionCategoryView.isShown() : "show".equals(tag)) {
                showCategory();
            } else {
                hideCategory();
            }
        });
    }

    public void showCategory() {
        questionCategoryView.setVisibility(View.VISIBLE);
        pullDownView.findViewById(R.id.img_down).setVisibility(View.VISIBLE);
        pullDownView.findViewById(R.id.img_right).setVisibility(View.GONE);
    }

    public void hideCategory() {
        questionCategoryView.setVisibility(View.GONE);
        pullDownView.findViewById(R.id.img_down).setVisibility(View.GONE);
        pullDownView.findViewById(R.id.img_right).setVisibility(View.VISIBLE);
    }
}
