package app.camera.ui;

/**
 * A full batch of several requests: verified together, as a single one is.
 */
public final class ShowErrorTask implements Runnable {
    public final ScanController owner;

    public ShowErrorTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new ShowCheckImageTask(owner, false).run();
    }
}
