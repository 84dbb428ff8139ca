/*
 * Posts verify-code data as JSON through JsonRequests to two paths under HdNetwork.baseUrl, with a
 * fixed key string. submitVerifyCode stamps the result and force flags onto the data first, and
 * returns null when the request fails. storeVerifyCode posts the data unchanged and rethrows
 * failures wrapped in RuntimeException. Both need apiConfig set before they are called.
 */
package app.verify.api;

import android.content.Context;

import app.network.HdNetwork;
import app.network.JsonRequests;

import com.hd.qrcode.common.network.VerifyCodeData;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

// VerifyCodeApi，提供与验证码相关的API操作。
public class VerifyCodeApi {
    public static HdNetwork apiConfig;
    public static int timeoutMillis;
    public static int retryCount;

    public static JSONObject submitVerifyCode(Context context, VerifyCodeData data, int is_ok) {
        // apiConfig must be set first, although the URL is built from HdNetwork.baseUrl.
        Objects.requireNonNull(apiConfig);
        // These writes change the caller's object, so the flags stay set after the call, even when
        // the request fails.
        data.is_ok = is_ok;
        data.isForceCode = true;

        try {
            return JsonRequests.postVerifyCode(HdNetwork.baseUrl + "/hdcode/codeForge", "YOUR_API_KEY", data);
        } catch (JSONException | IOException ex) {
            return null;
        }
    }

    public static JSONObject storeVerifyCode(Context context, VerifyCodeData data) throws JSONException, IOException {
        Objects.requireNonNull(apiConfig);

        try {
            return JsonRequests.postVerifyCode(HdNetwork.baseUrl + "/hdcode/storeCode", "YOUR_API_KEY", data);

        } catch (JSONException ex) {
            // Both checked exceptions reach callers wrapped in RuntimeException, with the original
            // as the cause.
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
