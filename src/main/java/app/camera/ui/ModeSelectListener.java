/*
 * Switches between the trace and verify tabs. A click on either tab highlights it, sets the
 * owner's traceEnabled flag, and posts a ProgressVisibilityTask on the owner's center view. Clicks
 * are ignored until owner is set.
 */
package app.camera.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

public class ModeSelectListener implements View.OnClickListener {
    /**
     * Must be set to the initially highlighted tab before the first click on the other tab,
     * because its color is changed before it is replaced.
     */
    public TextView selectedTab;
    public int activeColor;
    public int grayColor;
    public Activity activity;
    public ScanController owner;
    public View bottomBar;

    public ModeSelectListener(Activity activity) {
        this.activity = activity;
        bottomBar = activity.findViewById(R.id.select_trace_bottom);
        activeColor = activity.getColor(R.color.text_blue_dark1);
        grayColor = activity.getColor(R.color.text_gray_light);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (owner == null) {
            return;
        }
        if (id == R.id.tv_trace || id == R.id.tv_fake) {
            if (selectedTab != view) {
                selectedTab.setTextColor(grayColor);
                selectedTab = (TextView) view;
                selectedTab.setTextColor(activeColor);
            }
            if (id == R.id.tv_trace) {
                owner.traceEnabled = true;
                // Trace hides the progress bar, and verify shows it reset to 0; posting runs the
                // change through the view's message queue.
                owner.getCenterView().post(new ProgressVisibilityTask(true, owner));
            } else if (id == R.id.tv_fake) {
                owner.traceEnabled = false;
                owner.getCenterView().post(new ProgressVisibilityTask(false, owner));
            }
        }
    }


}
