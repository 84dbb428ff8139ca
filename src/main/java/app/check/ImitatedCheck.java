/*
 * Decides whether a result has enough detected squares: passed is true when squareCount is at
 * least squareThreshold. With the default 3, a count of 2 fails and shows a toast, while 3 passes.
 */
package app.check;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ImitatedCheck extends CheckBase {


    public int squareThreshold = 3;
    public boolean passed = false;
    public int squareCount;

    public ImitatedCheck(Context context) {
        super(context);
    }

    public void checkSquareCount(JSONObject json) {
        if (json == null) {
            return;
        }

        // A missing or non-numeric squareCount is swallowed, which leaves passed and squareCount
        // at their previous values.
        try {
            squareCount = json.getInt("squareCount");
            if (squareCount < squareThreshold) {
                passed = false;
                showMessage("是仿造阈值数量是: " + squareThreshold + " 当前数量值是: " + squareCount);
            } else {
                passed = true;
            }
        } catch (JSONException ex) {
        }
    }
}
