/*
 * Tracks system font-size changes so density adaptation keeps the user's font scale. On each
 * configuration change with a positive fontScale, it copies the application's current
 * scaledDensity into DensityAdapter.originalScaledDensity, which applyDensity later uses for the
 * text-to-density ratio.
 */
package app.device;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public class FontScaleListener implements ComponentCallbacks {

    public final Application application;

    public FontScaleListener(Application application) {
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        if (newConfiguration != null && newConfiguration.fontScale > 0) {
            DensityAdapter.originalScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    public void onLowMemory() {
    }
}
