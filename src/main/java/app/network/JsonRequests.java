package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.device.DeviceInfo;
import app.util.AppUtils;

import com.hd.qrcode.common.network.VerifyCodeData;
import com.hd.qrcode.network.data.HDTraceDataRequest;
import com.hd.qrcode.network.data.HDVerifyCodeRequest;

import g.b0;
import g.c0;
import g.d0;
import g.e0;
import g.h0;
import g.i0;
import g.k0;
import g.m0.g.e_2;
import g.z;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequests {
    /**
     * Static, so the value in force at call time is copied into every verify request's code_type.
     */
    public static int codeType;
    /**
     * Bound to the main looper so posted tasks run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every attached file is labelled with this type, whatever its actual format.
     */
    public static String imageMimeType = "image/jpeg";

    public JsonRequests() {
    }

    /**
     * Returns parsed JSON on success and null when the response is unsuccessful or has no body. It
     * returns an error object when anything in the exchange throws, including an unparseable body.
     */
    public static JSONObject postJson(String url, String token, JSONObject body) throws JSONException, IOException {
        d0 client = new d0(new d0.a());

        // query string built from the JSON keys, sent as a GET request
        z.a urlBuilder = z.g(url).f();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            try {
                String value = body.getString(key);
                urlBuilder.a(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        z httpUrl = urlBuilder.b();

        e0.a builder = new e0.a();
        builder.i(httpUrl);
        builder.c();
        builder.a("Authorization", "Bearer " + token);
        e0 request = builder.b();

        try {
            i0 response = ((e_2) client.b(request)).f();
            if (response.f()) {
                k0 responseBody = response.k;
                if (responseBody != null) {
                    String bodyString = responseBody.l();
                    AppUtils.logErrorWithStack("request", " get responseBody is " + bodyString);
                    return new JSONObject(bodyString);
                }
            }
            AppUtils.logErrorWithStack("request", " get responseBody is fail ");
            return null;
        } catch (Exception e) {
            Log.e("request", "post error " + e.getMessage() + " e is " + e);
            AppUtils.logErrorWithStack("request", " get error is " + e);
            return buildErrorJson(e);
        }
    }

    /**
     * Timeouts and other socket errors map to 501; unknown hosts and everything else map to 502. A
     * null message leaves the msg key out.
     */
    public static JSONObject buildErrorJson(Exception e) {
        int errCode = -1;
        String msg = e.getMessage();
        if (e instanceof SocketTimeoutException) {
            errCode = 501;
        } else if (e instanceof UnknownHostException) {
            // 默认处理
            errCode = 502;
        } else if (e instanceof SocketException) {
            errCode = 501;
        } else {
            errCode = 502;
        }

        if (errCode != -1) {
            try {
                return new JSONObject().put("code", errCode).put("msg", msg);
            } catch (JSONException e1) {
                return null;
            }
        }

        return null;
    }


    public static JSONObject postVerifyCode(String url, String token, VerifyCodeData data) throws JSONException, IOException {

        d0.a clientBuilder = new d0.a();
        clientBuilder.d(60L, TimeUnit.SECONDS);
        d0 client = new d0(clientBuilder);

        // 构建多部分请求
        c0.a builder = new c0.a();
        builder.d(c0.h);
        File file = data.getFile();
        // A missing main image is reported as code 505 without any network call. file1 is
        // optional.
        if (!file.exists()){
            //图片文件不存在的情况
            String msg = " java.io.FileNotFoundException: "+file.getPath();
            return new JSONObject().put("code", 505).put("msg", msg);
        }

        builder.b("file", file.getName(), h0.c(b0.b(imageMimeType), file));

        File file1 = data.getFile1();
        if (file1 != null) {
            builder.b("file1", file1.getName(), h0.c(b0.b(imageMimeType), file1));
        }


        HDVerifyCodeRequest request = new HDVerifyCodeRequest();
        request.code_type = codeType;
        request.setRequestData(data, builder);

        // is_ok is sent only when isForceCode is set, as codeForge does.
        if (data.isForceCode) {
            builder.a("is_ok", data.is_ok + "");
        }

        c0 requestBody = builder.c();

        e0.a builder1 = new e0.a();
        builder1.h(url);
        builder1.f(requestBody);
        builder1.a("Authorization", "Bearer " + token);


        e0 req = builder1.b();
        try {
            i0 response = ((e_2) client.b(req)).f();
            if (response.f()) {
                k0 body = response.k;
                if (body != null) {
                    String responseBody = body.l();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    AppUtils.logErrorWithStack("request", " post result responseBody is " + responseBody);
                    return jsonObject;
                }
            }
            AppUtils.logErrorWithStack("request", " post responseBody is " + response.k.l());
            return null;
        } catch (Exception e) {
            Log.e("request", "post error", e);
            AppUtils.logErrorWithStack("request", " post error is " + e);
            return buildErrorJson(e);
        }
    }
    /**
     * Same flow as postVerifyCode, but with no image parts. Fields come only from the trace
     * request, and success is not logged.
     */
    public static JSONObject postTraceData(String url, String token, HDTraceDataRequest data) throws JSONException, IOException {

        d0.a clientBuilder = new d0.a();
        clientBuilder.d(60L, TimeUnit.SECONDS);
        d0 client = new d0(clientBuilder);

        c0.a builder = new c0.a();
        builder.d(c0.h);

        data.setRequestData(builder);

        c0 requestBody = builder.c();

        e0.a builder1 = new e0.a();
        builder1.h(url);
        builder1.f(requestBody);
        builder1.a("Authorization", "Bearer " + token);


        e0 req = builder1.b();
        try {
            i0 response = ((e_2) client.b(req)).f();
            if (response.f()) {
                k0 body = response.k;
                if (body != null) {
                    String responseBody = body.l();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    return jsonObject;
                }
            }
            AppUtils.logErrorWithStack("request", " post responseBody is " + response.k.l());
            return null;
        } catch (Exception e) {
            return buildErrorJson(e);
        }
    }

    /**
     * Test-server upload. There is no existence check and no Authorization header, and brand and
     * terminal are added here rather than by the request object.
     */
    public static JSONObject uploadVerifyCode(Context context, String serverUrl, VerifyCodeData data) throws JSONException, IOException {
        d0.a clientBuilder = new d0.a();
        clientBuilder.d(60L, TimeUnit.SECONDS);
        d0 client = new d0(clientBuilder);

        // 构建多部分请求
        c0.a builder = new c0.a();
        builder.d(c0.h);
        File file = data.getFile();
        File file1 = data.getFile1();
        file.getAbsolutePath();

        builder.b("file", file.getName(), h0.c(b0.b(imageMimeType), file));
        if (file1 != null) {
            builder.b("file1", file1.getName(), h0.c(b0.b(imageMimeType), file1));
        }

        // Uses cachedModel, not deviceModel, so reassigning cachedModel affects only this upload.
        builder.a("brand", DeviceInfo.cachedModel);
        builder.a("terminal", "1");

        HDVerifyCodeRequest request = new HDVerifyCodeRequest();
        request.code_type = codeType;
        request.setRequestData(data, builder);

        // 构建请求体
        c0 requestBody = builder.c();

        // 构建请求
        e0.a builder1 = new e0.a();
        builder1.h(serverUrl);
        builder1.f(requestBody);

        e0 req = builder1.b();
        try {
            // 执行请求，与服务器交互
            i0 response = ((e_2) client.b(req)).f();
            // The image is deleted once the request has run, whether it succeeded or threw, so
            // data must not be reused.
            if (file.exists()) {
                file.delete();

            }
            Log.e("re", " is  success is " + response.f() + " code is " + response.h);
            // 解析响应结果
            if (response.f()) {
                k0 body = response.k;
                if (body != null) {
                    String responseBody = body.l();
                    Log.i("request", "responseBody: " + responseBody);
                    // The raw response is shown as a toast before parsing, so the toast appears
                    // even if parsing then fails.
                    mainHandler.post(new ShowMessageTask(context, responseBody));
                    return new JSONObject(responseBody);
                }
            }
            Log.w("request", "request fail responseBody is " + response.k.l());
            return null;
        } catch (Exception e) {
            // 处理异常
            Log.e("request", "post error", e);
            if (file.exists()) {
                file.delete();
            }
            return buildErrorJson(e);
        }
    }
}
