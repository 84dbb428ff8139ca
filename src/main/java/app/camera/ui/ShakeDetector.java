package app.camera.ui;

import android.app.Activity;

/**
 * Kept by the camera screen for its activity; nothing else is asked of it.
 */
public final class ShakeDetector {
    public final Activity activity;

    public ShakeDetector(Activity activity) {
        this.activity = activity;
    }
}
