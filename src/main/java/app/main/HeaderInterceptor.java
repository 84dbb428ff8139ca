package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import rpc.core.model.JsonResult;
import rpc.core.model.RpcRequest;
import rpc.core.proxy.Interceptor;

/**
 * Adds the headers the app keeps to every RPC request: the "AT"/"RT" tokens and the "Cookie" that
 * HDBaseEntityRepository saves (AppUtils.saveString, prefs "config") from earlier replies. With log set, each request's url is logged.
 */
public class HeaderInterceptor implements Interceptor {
    public final boolean log;
    public final Context context;

    public HeaderInterceptor(boolean log, Context context) {
        this.log = log;
        this.context = context;
    }

    @Override
    public void onRequest(RpcRequest request) {
        Map<String, String> headers = new HashMap<>();
        for (String key : new String[]{"AT", "RT", "Cookie"}) {
            String value = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                headers.put(key, value);
            }
        }
        request.putParams(headers);
        if (log) {
            Log.d("HeaderInterceptor", request.url);
        }
    }

    @Override
    public void onResponse(RpcRequest request, JsonResult response) {
    }
}
