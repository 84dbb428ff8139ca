/*
 * Rescales the context's display metrics so that layouts designed for a 375-wide or 667-tall
 * reference screen fill the real screen. applyDensity reads the static screen, status-bar and
 * original-density fields, so they must be set before it is called.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityAdapter {

    public static DisplayMetrics displayMetrics;
    public static int statusBarHeight;
    public static boolean enabled = true;
    public static float originalDensity;
    public static float originalScaledDensity;

    public static void applyDensity(Context context, String type) {
        float designSize;
        float screenPixels;
        if (type.equals("height")) {
            screenPixels = displayMetrics.heightPixels - statusBarHeight;
            designSize = 667.0f;
        } else {
            screenPixels = displayMetrics.widthPixels;
            designSize = 375.0f;
        }
        float targetDensity = screenPixels / designSize;
        // Keeps the user's text-to-density ratio the same at the new density.
        float targetScaledDensity = targetDensity * (originalScaledDensity / originalDensity);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaledDensity;
        // Example: a width of 1080 gives 1080 / 375 = 2.88, so densityDpi = 160 × 2.88 = 460.8,
        // which the cast truncates to 460.
        displayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

    }
}
