/*
 * Configures a bottom-sheet selection list after BaseBottomDialog sets the content view and calls
 * bind. bind looks up the title, name, cancel and list views, shows or hides the title block by
 * showTitle, always hides the name block, wires the cancel button to itemClickListener and, for a
 * non-empty item list, attaches a vertical SelectAdapter carrying the options' selectListener.
 */
package app.ui.dialog.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cstlcn.hdcode.R;

import java.util.ArrayList;

import alertdialog.BaseBottomDialog;

//选择列表弹窗
public class SelectDialog extends BaseBottomDialog<SelectDialog.SelectDialogOptions> {
    /**
     * Null when the options carry no items. Like the view fields below, it is assigned during the
     * superclass constructor, so adding an initializer to any of them would overwrite bind's value
     * afterwards.
     */
    public SelectAdapter adapter;
    public TextView cancelView;
    public RecyclerView recyclerView;
    public View titleLayout;
    public TextView titleView;
    public TextView nameView;
    public View nameLayout;

    public TextView subTitleView;

    public SelectDialog(Context context, Integer viewResourceId, SelectDialogOptions options) {
        super(context, viewResourceId, options);
    }

    public void bind(SelectDialogOptions options) {
        cancelView = findViewById(R.id.tv_cancel);
        titleLayout = findViewById(R.id.li_title);
        titleView = findViewById(R.id.tv_title);
        nameView = findViewById(R.id.tv_name);
        nameLayout = findViewById(R.id.li_name);
        subTitleView = findViewById(R.id.tv_sub_title);
        recyclerView = findViewById(R.id.rv_list);

        //标题
        if (!options.showTitle) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty("")) titleView.setText("");

            subTitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty("")) subTitleView.setText("");
        }

        //取消选择
        if (options.itemClickListener != null) {
            // Without a listener the cancel button gets no click handler from here.
            cancelView.setOnClickListener(options.itemClickListener);
        }

        if (nameLayout != null) {
            // The name block is hidden in every case.
            nameLayout.setVisibility(View.GONE);
            if (nameView != null && !TextUtils.isEmpty("")) {
                nameView.setText("");
            }
        }

        //选择列表
        if (options.items != null && !options.items.isEmpty()) {
            // A LinearLayoutManager with its default vertical orientation lists one item per row.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new SelectAdapter(getContext(), options.items);
            // Every row click reads selectListener; when it is null, tapping a row does nothing.
            adapter.selectListener = options.selectListener;
            recyclerView.setAdapter(adapter);
        }
    }


    //弹窗参数
    public static class SelectDialogOptions extends BottomDialogOptions {
        /**
         * Defaults: title shown, no items and no listeners; BottomDialogOptions makes the dialog
         * cancelable by back and outside taps.
         */
        public SelectDialogOptions(Context context) {
            this.context = context;
        }

        public Context context;
        public boolean showTitle = true;
        public ArrayList<SelectItem> items;
        public View.OnClickListener itemClickListener;

        public OnSelectListener selectListener;
    }
}
