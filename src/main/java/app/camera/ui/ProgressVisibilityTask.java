package app.camera.ui;

import android.widget.ProgressBar;

/**
 * Behavior is inverted relative to the field name. With true, the bar is set to GONE (8).
 */
public final class ProgressVisibilityTask implements Runnable {
    public final boolean visible;
    public final ScanController owner;

    @Override
    public final void run() {
        boolean visible = this.visible;
        ScanController scanController = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scanController, "this$0");
        if (visible) {
            ProgressBar progressBar = scanController.progressBar;
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(8);
            return;
        }
        // With false, progress is reset to 0 and the bar is shown as VISIBLE (0).
        ProgressBar progressBar2 = scanController.progressBar;
        if (progressBar2 != null) {
            progressBar2.setProgress(0);
        }
        ProgressBar progressBar3 = scanController.progressBar;
        if (progressBar3 == null) {
            return;
        }
        progressBar3.setVisibility(0);
    }

    public ProgressVisibilityTask(boolean visible, ScanController owner) {
        this.visible = visible;
        this.owner = owner;
    }
}
