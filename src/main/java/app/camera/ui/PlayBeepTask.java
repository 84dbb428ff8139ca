package app.camera.ui;

import com.cstlcn.hdcode.R;

/**
 * Plays the scan beep once a code has been taken, off the UI thread.
 */
public final class PlayBeepTask implements Runnable {
    public final ScanController owner;

    public PlayBeepTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.qrMediaPlayer.playSound(R.raw.didi);
    }
}
