/*
 * Implements the NetworkBase calls by sending requests through JsonRequests to paths under
 * baseUrl, all with the same bearer token. Most methods swallow JSON and IO exceptions, so callers
 * get either JSON or null. storeCode instead rethrows those exceptions unchecked. getConfig is the
 * only method that falls back to stored data: it caches a successful config under "appConfig" and
 * returns that cached copy when a request fails. verifyCode goes to testServerUrl instead when
 * useTestServer is set.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import app.device.DeviceInfo;
import app.util.AppUtils;

import com.hd.qrcode.common.network.NetworkBase;
import com.hd.qrcode.common.network.VerifyCodeData;
import com.hd.qrcode.network.data.HDTraceDataRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HdNetwork implements NetworkBase {
    public static boolean useTestServer;
    /**
     * Prefix for every endpoint. Each call appends a path that starts with "/hdcode/", so baseUrl
     * must be assigned before the first request.
     */
    public static String baseUrl;
    public static String testServerUrl = "http://192.168.2.198:8000/class/";
    public HdNetwork(Context context) {

    }

    @Override
    public JSONObject checkCode(Context context, VerifyCodeData data) {
        JSONObject result = null;
        try {
            result = JsonRequests.postVerifyCode(baseUrl + "/hdcode/checkCode", "YOUR_API_TOKEN", data);
        } catch (JSONException | IOException ignored) {
        }
        return result;
    }

    @Override
    public JSONObject codeForge(Context context, VerifyCodeData data, int is_ok) {
        // Changes the caller's object: isForceCode makes postVerifyCode add an "is_ok" form field,
        // and the flag stays set on data after this call returns.
        data.is_ok = is_ok;
        data.isForceCode = true;
        JSONObject result = null;
        try {
            result = JsonRequests.postVerifyCode(baseUrl + "/hdcode/codeForge", "YOUR_API_TOKEN", data);
        } catch (JSONException | IOException ignored) {
        }
        return result;
    }

    @Override
    public JSONObject getConfig(Context context) {
        JSONObject json = new JSONObject();
        try {
            // postJson turns these keys into query parameters of a GET request, so the config
            // request carries terminal=1 and the device model.
            json.put("terminal", 1);
            json.put("brand", DeviceInfo.deviceModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject result = null;
        try {
            result = JsonRequests.postJson(baseUrl + "/hdcode/conf", "YOUR_API_TOKEN", json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean success = false;
        if (result != null) {
            try {
                // A reply counts as success only if its "code" field is 200. Error objects from
                // buildErrorJson (501 or 502) therefore fall through to the cache. A reply with no
                // "code" field throws instead of using the cache.
                success = result.getInt("code") == 200;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if (success) {
            // save cache
            AppUtils.saveString(context, "appConfig", result.toString());
        } else {
            // Reads back the string saved under the same key after an earlier success. If nothing
            // was cached, the original result (null or an error object) is returned unchanged.
            String s = AppUtils.getConfigString(context, "appConfig", "");
            if (!TextUtils.isEmpty(s)) {
                try {
                    result = new JSONObject(s);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    @Override
    public JSONObject storeCode(Context context, VerifyCodeData verifyCodeData) {
        try {
            // Unlike the other endpoints, failures here reach the caller as RuntimeException
            // instead of null.
            return JsonRequests.postVerifyCode(baseUrl + "/hdcode/storeCode", "YOUR_API_TOKEN", verifyCodeData);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JSONObject traceCode(Context context, String data) {
        return requestTraceCode(data);
    }

    @Override
    public JSONObject verifyCode(Context context, VerifyCodeData data) {
        // The test path uses uploadVerifyCode, which sends no Authorization header, adds brand and
        // terminal fields, and deletes the main image file.
        if (useTestServer) {
            JSONObject result = null;
            try {
                result = JsonRequests.uploadVerifyCode(context, testServerUrl, data);
                return result;
            } catch (JSONException | IOException ignored) {
                return result;
            }
        }

        JSONObject result = null;
        try {
            result = JsonRequests.postVerifyCode(baseUrl + "/hdcode/verifyCode", "YOUR_API_TOKEN", data);
        } catch (JSONException | IOException ignored) {
        }
        return result;
    }

    @Override
    public JSONObject verifyContractCode(Context context, VerifyCodeData verifyCodeData) {
        JSONObject result = null;
        try {
            result = JsonRequests.postVerifyCode(baseUrl + "/hdcode/contractVerify", "YOUR_API_TOKEN", verifyCodeData);
        } catch (JSONException | IOException ignored) {
        }
        return result;
    }

    @Override
    public JSONObject verifyContractCode1(Context context, VerifyCodeData verifyCodeData) {
        JSONObject result = null;
        try {
            result = JsonRequests.postVerifyCode(baseUrl + "/hdcode/contractVerify1", "YOUR_API_TOKEN", verifyCodeData);
        } catch (JSONException | IOException ignored) {
        }
        return result;
    }

    public JSONObject requestTraceCode(String code) {
        JSONObject result = null;
        try {
            HDTraceDataRequest request = new HDTraceDataRequest();
            request.code = code;
            result = JsonRequests.postTraceData(baseUrl + "/hdcode/traceCode", "YOUR_API_TOKEN", request);
        } catch (JSONException | IOException ignored) {
        }
        return result;
    }
}
