/*
 * Runs the native OpenCV check on an image and routes its JSON result to the matching check class
 * by result code. checkQrImage fills a fixed buffer with the result text and passes it to
 * dispatchResult. dispatchResult parses the text, picks the sub-object for the code through
 * getSubObject, and either runs that check or posts the sub-object's raw JSON as a toast. Each
 * result gets freshly created check objects, so no check state carries across calls, and codes
 * without a case are ignored.
 */
package app.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hd.qrcode.opencv.check.OpencvCheck;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Mat;

public class QrCheckDispatcher {

    public static boolean checkEnabled;
    public static boolean logEnabled;
    public static boolean cvLoaded;

    public static int checkQrImage(Context context, String checkImagePath, Mat mat) {

        // Only the first 1024 bytes the native call writes here are read back.
        byte[] results = new byte[1024];

        int code = OpencvCheck.checkImage(mat, checkImagePath, results);
        // Decoded with the platform default charset. trim drops the unused zero bytes at the end,
        // because it removes every character at or below U+0020.
        String resultStr = new String(results, 0, 1024).trim();

        Log.e("che", " checkQRCodeImage check is " + resultStr);

        // The native code is returned unchanged, whether or not dispatching found anything to
        // show.
        dispatchResult(context, code, resultStr);
        return code;
    }

    public static void dispatchResult(Context context, int code, String resultStr) {

        // Null or empty text returns before parsing, so no check runs.
        if (TextUtils.isEmpty(resultStr)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(resultStr);
            switch (code) {
                case 2000:
                    JSONObject checkQuiverData = getSubObject(json, "checkQuiverData");
                    CheckBase base = new QuiverCheck(context);
                    // Without checkQuiverData the method returns. A quiver value that is missing
                    // or not numeric is swallowed by the inner catch.
                    if (checkQuiverData == null) {
                        return;
                    }
                    try {
                        ((QuiverCheck) base).checkQuiver(checkQuiverData.getDouble("quiver"));
                    } catch (JSONException ex) {
                    }

                    break;
                case 2001:
                    JSONObject checkBlurData = getSubObject(json, "checkBlurData");
                    base = new BlurCheck(context);
                    ((BlurCheck) base).parseBlurData(checkBlurData);
                    break;
                case 2004:
                    JSONObject checkImitated = getSubObject(json, "checkImitated");
                    base = new ImitatedCheck(context);
                    ((ImitatedCheck) base).checkSquareCount(checkImitated);
                    break;
                case 2002:
                case 2003:
                    JSONObject checkShadowReflectData = getSubObject(json, "checkShadowReflectData");
                    base = new ShadowReflectCheck(context);
                    ((ShadowReflectCheck) base).parseReflect(checkShadowReflectData);
                    break;
                case 2005:
                case 2006:

                    JSONObject checkScreenData = getSubObject(json, "checkScreenData");
                    base = new ScreenCheck(context);
                    // Code 2005 needs the screen sub-object and shows it. Code 2006 shows the
                    // whole top-level JSON instead, so it still shows a toast when checkScreenData
                    // is absent.
                    if (code == 2005) {
                        if (checkScreenData == null) {
                            return;
                        }
                        base.showMessage("屏幕码," + checkScreenData.toString());
                    } else {
                        base.showMessage("无法判断屏幕码和真码," + json.toString());
                    }
                    break;
                case 3001:

                    JSONObject checkContoursData = getSubObject(json, "checkContoursData");
                    base = new ContourCheck(context);
                    ((ContourCheck) base).parseBlurData(checkContoursData);
                    break;
                case 5000:
                case 5004:

                    // Tries newCheckBlur, then newCheckBlur1, then newCheckBlur2 and uses the
                    // first one that parses. If none does, nothing is shown.
                    JSONObject newCheckBlur = getSubObject(json, "newCheckBlur");
                    if (newCheckBlur == null) {
                        newCheckBlur = getSubObject(json, "newCheckBlur1");
                    }

                    if (newCheckBlur == null) {
                        newCheckBlur = getSubObject(json, "newCheckBlur2");
                    }

                    base = new BlurCheck(context);
                    if (newCheckBlur != null) {
                        // Posts a ToastTask to the main-thread handler, so the toast text is the
                        // raw sub-object JSON.
                        base.handler.post(new ToastTask(base, newCheckBlur.toString()));
                    }
                    break;
                case 5001:

                    JSONObject checkShakeData = getSubObject(json, "checkShakeData");
                    base = new ShakeCheck(context);
                    if (checkShakeData != null) {
                        base.handler.post(new ToastTask(base, checkShakeData.toString()));
                    }
                    break;
            }
        } catch (JSONException ex) {
            // Reached only when the top-level text is not valid JSON, since every branch catches
            // its own JSONExceptions.
            Log.e("che", " json except is " + ex.getMessage());
        }

    }

    /**
     * Reads the key's value as text and parses it again, so a nested object and an embedded JSON
     * string both work. A missing key or unparsable text returns null.
     */
    public static JSONObject getSubObject(JSONObject json, String key) {
        try {
            JSONObject newJson = new JSONObject(json.getString(key));
            return newJson;
        } catch (JSONException ex) {
        }
        return null;
    }
}
