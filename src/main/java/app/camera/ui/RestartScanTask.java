/*
 * Starts the camera through the proxy's delegate and then clears stopped and busy. After that it
 * calls clearQueueAndReset and hideViews, in that order.
 */
package app.camera.ui;

public final class RestartScanTask implements Runnable {

    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        scanController.cameraHelper.delegate.start();
        scanController.stopped = false;
        scanController.busy = false;
        scanController.clearQueueAndReset();
        scanController.hideViews();
    }

    public RestartScanTask(ScanController owner) {
        this.owner = owner;
    }
}
