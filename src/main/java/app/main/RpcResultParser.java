package app.main;

import android.content.Context;

import org.json.JSONObject;

import rpc.core.model.Response;
import rpc.core.proxy.ResultListener;

/**
 * Global result listener of the RPC layer: the server answers {code, msg, data} with code 200 for
 * success, and the transport's own failures carry resultCode/resultMsg. Maps either onto the
 * response's success flag and errorCode/errorMessage, which ResponseMapper reads.
 */
public class RpcResultParser implements ResultListener {
    public final Context context;

    public RpcResultParser(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(Response response, JSONObject responseJson) {
        if (responseJson.has("code")) {
            int code = responseJson.optInt("code", -1);
            response.success = code == 200;
            if (!response.success) {
                response.errorCode = String.valueOf(code);
                response.errorMessage = responseJson.optString("msg", "");
            }
        } else {
            response.success = false;
            response.errorCode = responseJson.optString("resultCode", "");
            response.errorMessage = responseJson.optString("resultMsg", "");
        }
    }
}
