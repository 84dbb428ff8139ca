package app.camera.ui;

/**
 * After a warehouse result: reports it, which posts the scan reset.
 */
public final class PostDelayedTask implements Runnable {
    public final ScanController owner;

    public PostDelayedTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onStatusChanged(0);
    }
}
