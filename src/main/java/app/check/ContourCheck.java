/*
 * Keeps BlurCheck's type and fields but replaces the measurement parsing with a toast of the raw
 * contour JSON. Null input shows nothing.
 */
package app.check;

import android.content.Context;

import org.json.JSONObject;

public class ContourCheck extends BlurCheck {

    public static int defaultContourCount = 50;

    public ContourCheck(Context context) {
        super(context);
    }

    @Override
    public void parseBlurData(JSONObject checkBlurData) {

        if (checkBlurData == null) {
            return;
        }

        showMessage(checkBlurData.toString());
    }

}
