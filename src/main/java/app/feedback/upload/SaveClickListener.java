/*
 * Dismisses the saver's select dialog when the view is clicked. selectDialog must be assigned
 * before the click arrives.
 */
package app.feedback.upload;

import android.view.View;

public class SaveClickListener implements View.OnClickListener {

    public final PhotoSaver saver;

    public SaveClickListener(PhotoSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onClick(View v) {
        saver.selectDialog.dismissIfShowing();
    }
}
