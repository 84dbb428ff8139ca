/*
 * Click handler that opens HDFeedbackActivity with an explicit intent. It uses the activity held
 * by the given TintToggleListener as both the intent's context and the starter.
 */
package app.camera.ui;

import android.content.Intent;
import android.view.View;

import com.hd.qrcode.app.feedback.HDFeedbackActivity;

public class FeedbackClickListener implements View.OnClickListener {
    public final TintToggleListener panel;

    public FeedbackClickListener(TintToggleListener panel) {

        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(panel.activity,
                HDFeedbackActivity.class);
        panel.activity.startActivity(intent);

    }
}
