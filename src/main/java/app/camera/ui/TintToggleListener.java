/*
 * Toggles a panel button on each click. Selecting it tints the background with a fixed ARGB color
 * and the icon with the active color, and shows tintTarget. Deselecting restores white and gray
 * and hides tintTarget.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cstlcn.hdcode.R;

public class TintToggleListener implements View.OnClickListener {
    /**
     * Starts false, so the first click selects.
     */
    public boolean selected = false;

    public int activeColor = 0;
    public int whiteColor = 0;
    public int grayColor = 0;

    /**
     * bgLayout, iconView and tintTarget are not set in the constructor and must be assigned before
     * the first click.
     */
    public FrameLayout bgLayout;
    public ImageView iconView;
    public View tintTarget;
    /**
     * FeedbackClickListener and TutorialClickListener also use it to launch their screens.
     */
    public Activity activity;

    public TintToggleListener(Activity activity) {
        this.activity = activity;
        whiteColor = activity.getColor(R.color.white);
        grayColor = activity.getColor(R.color.text_gray_light);
        activeColor = activity.getColor(R.color.text_blue_dark1);
    }

    @Override
    public void onClick(View view) {
        if (selected) {
            selected = false;
            ColorStateList csl1 = ColorStateList.valueOf(whiteColor);
            bgLayout.setBackgroundTintList(csl1);

            ColorStateList csl2 = ColorStateList.valueOf(grayColor);
            iconView.setImageTintList(csl2);

            tintTarget.setVisibility(View.GONE);
        } else {
            selected = true;
            int color1 = 0xFFD8E2FF;
            ColorStateList csl1 = ColorStateList.valueOf(color1);
            bgLayout.setBackgroundTintList(csl1);

            ColorStateList csl2 = ColorStateList.valueOf(activeColor);
            iconView.setImageTintList(csl2);
            tintTarget.setVisibility(View.VISIBLE);
        }
    }
}
