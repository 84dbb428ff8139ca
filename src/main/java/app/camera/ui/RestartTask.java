/*
 * Hides the owner's views and then starts the camera through the proxy's delegate, leaving the
 * stopped and busy flags unchanged.
 */
package app.camera.ui;

public final class RestartTask implements Runnable {

    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        scanController.hideViews();
        scanController.cameraHelper.delegate.start();
    }

    public RestartTask(ScanController owner) {
        this.owner = owner;
    }
}
