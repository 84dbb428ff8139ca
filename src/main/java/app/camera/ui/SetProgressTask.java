package app.camera.ui;

/**
 * Sets the progress bar to the given value.
 */
public final class SetProgressTask implements Runnable {
    public final ScanController owner;
    public final int progress;

    public SetProgressTask(ScanController owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.setProgress(progress);
    }
}
