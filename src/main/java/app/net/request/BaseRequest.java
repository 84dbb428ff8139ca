/*
 * Shared base for HTTP requests built on OkHttp. The constructor keeps the application context and
 * URL, builds a client through createClient and prepares an empty header map. Subclasses fill body
 * or query and implement buildRequest, which returns a RequestBuilder wrapping an OkHttp
 * Request.Builder. parseResponse turns an OkHttp response into a JsonResult, merging the server's
 * JSON with header and status details. errorResult and parseResponse's fallbacks both produce
 * objects carrying resultCode and resultMsg.
 */
package app.net.request;

import android.app.Activity;
import android.content.Context;

import com.cstlcn.hdcode.R;

import app.net.JsonResult;

import security.ssl.SslHelper;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    public OkHttpClient client = null;
    public Map<String, String> headers = null;
    public String url = null;
    /**
     * Raw payload text. The subclasses read it in buildRequest either as bytes sent as JSON or as
     * a JSON object expanded into form or multipart fields.
     */
    public String body = null;

    public Context context;

    public BaseRequest(Context context, String url) {
        // Keeps the application context rather than the one passed in, so the request holds no
        // Activity. errorResult and parseResponse read string resources through it.
        this.context = context.getApplicationContext();
        this.url = url;
        // createClient runs inside this constructor, before any subclass field initializer, so an
        // override must not depend on subclass fields.
        this.client = createClient();
        headers = new HashMap<>();
        context.getString(R.string.networkError);
        context.getString(R.string.serviceUnavailable);
        if(context instanceof Activity){
            new WeakReference<>((Activity) context);
        }
    }

    /**
     * Builds a failure result with the integer resultCode -100 and resultMsg loaded from the given
     * string resource id, e.g. errorResult(R.string.networkError).
     */
    public final JsonResult errorResult(int errorMsgResId) {
        JsonResult result = new JsonResult();
        String errorMsg = context.getResources().getString(errorMsgResId);
        result.put("resultMsg", errorMsg);
        try {
            result.json.put("resultCode", -100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forwards each request unchanged and returns the response as received. Being an inner class,
     * each instance holds its enclosing request.
     */
    public class PassthroughInterceptor implements Interceptor {
        public PassthroughInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            return response;
        }
    }

    /**
     * Uses SslHelper's socket factory and trust manager, the pass-through interceptor, and 30
     * second connect and read timeouts. The write timeout stays at OkHttp's default.
     */
    public OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.sslSocketFactory(SslHelper.getSocketFactory(), SslHelper.getTrustManager());


        builder.addInterceptor(new PassthroughInterceptor());
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * @param response 服务器返回的响应
     */
    public JsonResult parseResponse(Response response) throws IOException {

        Headers headers = response.headers();
        ResponseBody body = response.body();

        JSONObject responseObject = new JSONObject();
        try {
            // The status code and protocol are serialized into responseInfo, so a 404 reply gives
            // responseInfo containing "code":404.
            responseObject.put("code", response.code());

            responseObject.put("protocol", response.protocol());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseInfo = responseObject.toString();

        response.protocol().toString();

        String headerInfo = headers != null ? headers.toString() : "";

        //没请求到数据则直接返回 “服务不可用”
        if (body == null) {
            // With no body, the result's resultCode is the string "10001", unlike the integer -100
            // used by errorResult.
            JsonResult result = new JsonResult();
            result.put("resultCode", "10001");
            result.put("resultMsg", context.getResources().getString(R.string.serviceUnavailable));
            return result;
        }

        // Groups headers by name so repeated names keep every value in arrival order. Example: two
        // Set-Cookie lines a and b become Set-Cookie → [a, b]. The HashMap does not keep the order
        // of the names.
        int size = headers.size();
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String name = headers.name(i);

            // 获取该 header 的 value
            List<String> list = map.get(name);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(headers.value(i));
            map.put(name, list);
        }

        // string() reads the whole body into memory and consumes it, so it can be called only once
        // and must come after the null check.
        String responseText = body.string();

        JSONObject realData;
        try {
            // Only a top-level JSON object parses here. A JSON array, plain text or an empty body
            // falls to the catch.
            realData = new JSONObject(responseText);
            // Adds the grouped headers, the headers' text form and responseInfo to the server's
            // object. Server keys with these names are overwritten.
            realData.put("headers", headersToJson(map));
            realData.put("headerInfo", headerInfo);
            realData.put("responseInfo", responseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not an object becomes {"data": raw text, "resultCode": "10001",
            // "resultMsg": service-unavailable text}.
            realData = new JSONObject();
            try {
                realData.put("data", responseText);
                realData.put("resultCode", "10001");
                realData.put("resultMsg", context.getResources().getString(R.string.serviceUnavailable));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return new JsonResult(realData);

    }

    /**
     * Converts each name's list into a JSONArray. Names with null or empty lists are left out,
     * which cannot occur for the map parseResponse builds, since each list gets at least one
     * value.
     */
    public final JSONObject headersToJson(Map<String, List<String>> headers) {
        JSONObject object = new JSONObject();
        for (String headerKey : headers.keySet()) {
            List<String> list = headers.get(headerKey);
            if (list != null && list.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i));
                }
                try {
                    object.put(headerKey, array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Subclasses return a RequestBuilder whose okBuilder already carries the URL, method and body.
     */
    public abstract RequestBuilder buildRequest();

}
