package app.camera.ui;

/**
 * The batch timer was cancelled: drops the queued requests and hides the scan views.
 */
public final class CancelScanTask implements Runnable {
    public final ScanController owner;

    public CancelScanTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.clearQueueAndReset();
        owner.hideViews();
    }
}
