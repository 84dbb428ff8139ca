/*
 * Shows or hides the owner's progress bar when run: showing first resets progress to 0 and then
 * makes the bar VISIBLE. Does nothing when the owner has no progress bar.
 */
package app.camera.ui;

import android.view.View;
import android.widget.ProgressBar;

/**
 * With hide true, the bar is set to GONE.
 */
public final class ProgressVisibilityTask implements Runnable {
    public final boolean hide;
    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        // Returns after hiding, so the reset below applies only when showing.
        if (hide) {
            ProgressBar progressBar = scanController.progressBar;
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            return;
        }
        ProgressBar progressBar2 = scanController.progressBar;
        if (progressBar2 != null) {
            progressBar2.setProgress(0);
        }
        ProgressBar progressBar3 = scanController.progressBar;
        if (progressBar3 == null) {
            return;
        }
        progressBar3.setVisibility(View.VISIBLE);
    }

    public ProgressVisibilityTask(boolean hide, ScanController owner) {
        this.hide = hide;
        this.owner = owner;
    }
}
