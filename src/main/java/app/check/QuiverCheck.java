/*
 * Passes an image only when its quiver measure is strictly above quiverThreshold. With the default
 * 45, a value of 45.0 fails and 45.5 passes. A failure shows a toast with the value truncated to
 * an int.
 */
package app.check;

import android.content.Context;
import android.util.Log;

public class QuiverCheck extends CheckBase {

    public static int quiverThreshold = 45;

    public QuiverCheck(Context context) {
        super(context);
    }


    public boolean checkQuiver(double quiverNum) {

        boolean quiverFlag = quiverNum > quiverThreshold;

        // Logged at error level on every call, whether the check passes or fails.
        Log.e("var", " quiverNum is " + quiverNum + " quiver threshold is " + quiverThreshold);

        if (!quiverFlag) {
            showMessage("图像抖动,阈值是: " + quiverThreshold + " 抖动值是: " + (int) quiverNum);
        }

        return quiverFlag;
    }


}
