package app.camera.ui;

import app.delay.DelayedCallback;

/**
 * Focus timer tick: when it runs out, the zoom (the fixed focus the camera scans with) is set back
 * to its default.
 */
public final class FocusTimerCallback implements DelayedCallback {
    public final ScanController owner;

    public FocusTimerCallback(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.cameraHelper.delegate.resetZoom();
    }
}
