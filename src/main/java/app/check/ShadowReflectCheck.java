package app.check;

import android.content.Context;

import com.cstlcn.hdcode.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class ShadowReflectCheck extends CheckBase {

    public static int reflectThreshold = 17;

    public static int shadowThreshold = 17;

    public boolean reflectFailed = false;
    public boolean shadowFailed = false;

    public String reflectResult;
    public String shadowResult;

    public ShadowReflectCheck(Context context) {
        super(context);
    }

    /**
     * Shows the toast through AppUtils.showToast instead of Toast, still posted on the main-thread
     * handler.
     */
    @Override
    public void showMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(context, msg);
            }
        });
    }

    /**
     * A list fails when any two of its entries differ by more than its threshold. A missing
     * reflectList is skipped and shadowList still read. Each flag is reset only when its own list
     * is read.
     */
    public void parseReflect(JSONObject checkReflect) {

        if (checkReflect == null) {
            return;
        }

        try {
            JSONArray reflectList = checkReflect.optJSONArray("reflectList");
            if (reflectList != null) {
                reflectFailed = false;
                reflectFailed = !isClustered(toDoubleArray(reflectList), reflectThreshold);
                if (reflectFailed) {
                    reflectResult = joinValues(toDoubleArray(reflectList));
                }
            }

            // Unlike reflectList, a missing shadowList throws. The catch below swallows it, and
            // the warning is still built from whatever reflectFailed was set to.
            JSONArray shadowList = checkReflect.getJSONArray("shadowList");
            if (shadowList != null) {
                shadowFailed = false;
                shadowFailed = !isClustered(toDoubleArray(shadowList), shadowThreshold);
                if (shadowFailed) {
                    shadowResult = joinValues(toDoubleArray(shadowList));
                }
            }
        } catch (JSONException ex) {
        }


        // The same string resource is appended once per failed list, so if both lists fail the
        // message holds it twice.
        if (shadowFailed || reflectFailed) {
            StringBuilder msg = new StringBuilder();

            String shadowMsg = context.getString(R.string.hd_pic_shadow_reflect_error);

            if (reflectFailed) {
                msg.append(shadowMsg);
            }

            if (shadowFailed) {
                msg.append(shadowMsg);
            }

            showMessage(msg.toString());
        }

    }

    public boolean isClustered(double[] values, int threshold) {

        if (values == null) {
            return true;
        }

        boolean cluster = true;
        int size = values.length;
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (Math.abs(values[i] - values[j]) > threshold) {
                    cluster = false;
                    // Leaves only the inner loop. The outer loop keeps running, but cluster stays
                    // false, so the result is the same.
                    break;
                }
            }
        }

        return cluster;
    }

    /**
     * Truncates each value to an int and puts a comma after every value, so {12.7, 30.0} becomes
     * "12,30,".
     */
    public final String joinValues(double[] values) {

        if (values == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append((int) values[i]);
            sb.append(",");
        }

        return sb.toString();
    }


    /**
     * Returns null for an empty array, which isClustered treats as passing. An entry that is not
     * numeric is left as 0.0.
     */
    public final double[] toDoubleArray(JSONArray jsonArray) {
        int size = jsonArray.length();
        if (size == 0) {
            return null;
        }

        double[] doubles = new double[size];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                doubles[i] = jsonArray.getDouble(i);
            } catch (JSONException ex) {
            }
        }
        return doubles;
    }
}
