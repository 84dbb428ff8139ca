package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityAdapter {

    public static DisplayMetrics displayMetrics;
    public static int statusBarHeight;
    public static boolean enabled = true;
    public static float originalDensity;
    public static float originalScaledDensity;

    /**
     * Any type other than "height" scales to a 375-wide design, e.g. 1080 px / 375 = 2.88,
     * densityDpi 460. displayMetrics and originalDensity must be set first.
     */
    public static void applyDensity(Context context, String type) {
        float targetDisplayMetrics;
        float density;
        if (type.equals("height")) {
            // Height mode leaves out the status bar, so the 667-high design fills the area below
            // it.
            density = displayMetrics.heightPixels - statusBarHeight;
            targetDisplayMetrics = 667.0f;
        } else {
            density = displayMetrics.widthPixels;
            targetDisplayMetrics = 375.0f;
        }
        float targetDensity = density / targetDisplayMetrics;
        float targetScaledDensity = targetDensity * (originalScaledDensity / originalDensity);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = (int) (160 * targetDensity);

    }
}
