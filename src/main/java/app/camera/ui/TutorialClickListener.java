/*
 * Click handler that opens HDTutorialActivity with an explicit intent, starting it from the
 * activity held by the given TintToggleListener.
 */
package app.camera.ui;

import android.content.Intent;
import android.view.View;

import com.hd.qrcode.app.tutorial.HDTutorialActivity;

public class TutorialClickListener implements View.OnClickListener {

    public final TintToggleListener panel;

    public TutorialClickListener(TintToggleListener panel) {

        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(panel.activity, HDTutorialActivity.class);

        panel.activity.startActivity(intent);
    }
}
