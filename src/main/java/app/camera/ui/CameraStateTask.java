package app.camera.ui;

/**
 * After an outcome: hides the scan views and empties the progress bar.
 */
public final class CameraStateTask implements Runnable {
    public final ScanController owner;

    public CameraStateTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hideViews();
        owner.setProgress(0);
    }
}
