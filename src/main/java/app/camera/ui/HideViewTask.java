/*
 * Hides the owner's center view and removes its pending refreshRunnable from the view's queue, so
 * that a queued refresh does not run after the hide.
 */
package app.camera.ui;

import android.view.View;

public final class HideViewTask implements Runnable {
    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        scanController.getCenterView().setVisibility(View.INVISIBLE);
        scanController.getCenterView().removeCallbacks(scanController.refreshRunnable);
    }

    public HideViewTask(ScanController owner) {
        this.owner = owner;
    }
}
