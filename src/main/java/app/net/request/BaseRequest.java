package app.net.request;

import android.app.Activity;
import android.content.Context;

import com.cstlcn.hdcode.R;

import app.net.JsonResult;

import security.ssl.SslHelper;

import g.a0;
import g.d0;
import g.e0;
import g.i0;
import g.k0;
import g.m0.h.g_2;
import g.y;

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

    public d0 client = null;
    public Map<String, String> headers = null;
    public String url = null;
    public String body = null;

    public Context context;

    public BaseRequest(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.client = createClient();
        headers = new HashMap<>();
        context.getString(R.string.networkError);
        context.getString(R.string.serviceUnavailable);
        if(context instanceof Activity){
            new WeakReference<>((Activity) context);
        }
    }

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

    public class PassthroughInterceptor implements a0 {
        public PassthroughInterceptor() {
        }

        @Override
        public i0 a(a0.a chain) throws IOException {
            g_2 realChain = (g_2) chain;
            e0 request = realChain.f;
            i0 response = realChain.b(request);
            return response;
        }
    }

    public d0 createClient() {
        d0.a builder = new d0.a();

        builder.e(SslHelper.getSocketFactory(), SslHelper.getTrustManager());


        builder.a(new PassthroughInterceptor());
        builder.b(30, TimeUnit.SECONDS);
        builder.d(30, TimeUnit.SECONDS);
        return new d0(builder);
    }

    /**
     * @param response 服务器返回的响应
     */
    public JsonResult parseResponse(i0 response) throws IOException {

        y headers = response.j;
        k0 body = response.k;

        JSONObject responseObject = new JSONObject();
        try {
            responseObject.put("code", response.h);

            responseObject.put("protocol", response.f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseInfo = responseObject.toString();

        response.f.toString();

        String headerInfo = headers != null ? headers.toString() : "";

        //没请求到数据则直接返回 “服务不可用”
        if (body == null) {
            JsonResult result = new JsonResult();
            result.put("resultCode", "10001");
            result.put("resultMsg", context.getResources().getString(R.string.serviceUnavailable));
            return result;
        }

        int size = headers.size();
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String name = headers.i(i);

            // 获取该 header 的 value
            List<String> list = map.get(name);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(headers.k(i));
            map.put(name, list);
        }

        String responseText = body.l();

        JSONObject realData;
        try {
            realData = new JSONObject(responseText);
            realData.put("headers", headersToJson(map));
            realData.put("headerInfo", headerInfo);
            realData.put("responseInfo", responseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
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

    public abstract RequestBuilder buildRequest();

}
