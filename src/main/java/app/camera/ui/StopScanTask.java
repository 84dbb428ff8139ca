/*
 * Cancels the owner's focus timer and then stops the camera through the proxy's delegate, skipping
 * the stop when there is no proxy.
 */
package app.camera.ui;

import app.delay.DelayedRunner;

public final class StopScanTask implements Runnable {
    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = owner;
        DelayedRunner delayedRunner = scanController.focusTimer;
        // A null focusTimer throws Kotlin's uninitialized-property exception naming focusTimer, so
        // in that case the camera is not stopped.
        if (delayedRunner != null) {
            delayedRunner.cancel();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("focusTimer");
            throw null;
        }
        CameraControlProxy cameraControlProxy = scanController.cameraHelper;
        if (cameraControlProxy != null) {
            cameraControlProxy.delegate.stop();
        }
    }

    public StopScanTask(ScanController owner) {
        this.owner = owner;
    }
}
