/*
 * Runnable that calls the owner's hideViews when run, so the call can be posted and deferred.
 */
package app.camera.ui;

public final class DeferredStartTask implements Runnable {
    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        scanController.hideViews();
    }

    public DeferredStartTask(ScanController owner) {
        this.owner = owner;
    }
}
