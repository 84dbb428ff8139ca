/*
 * Clears the owner's stopped and busy flags and zeroes the progress bar when one exists. Clearing
 * busy lets FrameDecodeTask convert frames again.
 */
package app.camera.ui;

import android.widget.ProgressBar;

public final class ResetScanStateTask implements Runnable {
    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        scanController.stopped = false;
        scanController.busy = false;
        ProgressBar progressBar = scanController.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    public ResetScanStateTask(ScanController owner) {
        this.owner = owner;
    }
}
