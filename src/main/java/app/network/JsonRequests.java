/*
 * Builds and runs blocking OkHttp calls for the network layer and turns the replies into
 * JSONObject. Each method creates its own client and calls execute(), which blocks the calling
 * thread. On a 2xx reply with a body it returns the parsed body. On a non-2xx status it returns
 * null. If the call throws inside its try block, it returns a code/msg object from buildErrorJson.
 * Verify uploads are multipart forms with one or two JPEG files plus the fields
 * HDVerifyCodeRequest adds; trace requests carry only HDTraceDataRequest's fields.
 */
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

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
     * Copied into code_type for every verify upload. It is a single static value, so every call
     * made after it is set uses the same code type.
     */
    public static int codeType;
    /**
     * Bound to the main looper so ShowMessageTask runs on the UI thread even though the requests
     * themselves run on the caller's thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String imageMimeType = "image/jpeg";

    public JsonRequests() {
    }

    public static JSONObject postJson(String url, String token, JSONObject body) throws JSONException, IOException {
        OkHttpClient client = new OkHttpClient.Builder().build();

        // query string built from the JSON keys, sent as a GET request
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        // Each value is read with getString, which turns numbers into text. For example,
        // {"terminal":1,"brand":"A-B"} becomes ?terminal=1&brand=A-B. A key whose value can't be
        // read is logged and skipped.
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            try {
                String value = body.getString(key);
                urlBuilder.addQueryParameter(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpUrl httpUrl = urlBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);
        builder.get();
        builder.addHeader("Authorization", "Bearer " + token);
        Request request = builder.build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String bodyString = responseBody.string();
                    AppUtils.logErrorWithStack("request", " get responseBody is " + bodyString);
                    return new JSONObject(bodyString);
                }
            }
            // Reached only when the status isn't 2xx or there is no body; the success path reads
            // the body with string(), which consumes it.
            response.close();
            AppUtils.logErrorWithStack("request", " get responseBody is fail ");
            return null;
        } catch (Exception e) {
            Log.e("request", "post error " + e.getMessage() + " e is " + e);
            AppUtils.logErrorWithStack("request", " get error is " + e);
            return buildErrorJson(e);
        }
    }

    public static JSONObject buildErrorJson(Exception e) {
        int errCode = -1;
        String msg = e.getMessage();
        // SocketTimeoutException is not a SocketException subclass, so it needs its own test. A
        // refused connection (a SocketException) maps to 501, as a timeout does. Unknown hosts and
        // every other exception, including a JSON parse failure, map to 502. msg carries the
        // exception's message.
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

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Only the read timeout is raised to 60 s for these uploads; the connect and write
        // timeouts stay at OkHttp's defaults.
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        // 构建多部分请求
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file = data.getFile();
        // A missing main image returns code 505 without any network call; file1 is optional and is
        // skipped when null.
        if (!file.exists()){
            //图片文件不存在的情况
            String msg = " java.io.FileNotFoundException: "+file.getPath();
            return new JSONObject().put("code", 505).put("msg", msg);
        }

        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get(imageMimeType), file));

        File file1 = data.getFile1();
        if (file1 != null) {
            builder.addFormDataPart("file1", file1.getName(), RequestBody.create(MediaType.get(imageMimeType), file1));
        }


        HDVerifyCodeRequest request = new HDVerifyCodeRequest();
        request.code_type = codeType;
        // code_type must be set before this call, because the request object appends its own parts
        // to the same form builder.
        request.setRequestData(data, builder);

        // Only forge calls set isForceCode, so only they send "is_ok".
        if (data.isForceCode) {
            builder.addFormDataPart("is_ok", data.is_ok + "");
        }

        MultipartBody requestBody = builder.build();

        Request.Builder builder1 = new Request.Builder();
        builder1.url(url);
        builder1.post(requestBody);
        builder1.addHeader("Authorization", "Bearer " + token);


        Request req = builder1.build();
        try {
            Response response = client.newCall(req).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String responseBody = body.string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    AppUtils.logErrorWithStack("request", " post result responseBody is " + responseBody);
                    return jsonObject;
                }
            }
            // A non-2xx status logs the body text and returns null. Only exceptions thrown here
            // produce a code/msg object; for example, a 200 reply with a non-JSON body fails to
            // parse and becomes code 502.
            AppUtils.logErrorWithStack("request", " post responseBody is " + response.body().string());
            return null;
        } catch (Exception e) {
            Log.e("request", "post error", e);
            AppUtils.logErrorWithStack("request", " post error is " + e);
            return buildErrorJson(e);
        }
    }
    public static JSONObject postTraceData(String url, String token, HDTraceDataRequest data) throws JSONException, IOException {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Trace requests carry no files; every form part comes from HDTraceDataRequest.
        data.setRequestData(builder);

        MultipartBody requestBody = builder.build();

        Request.Builder builder1 = new Request.Builder();
        builder1.url(url);
        builder1.post(requestBody);
        builder1.addHeader("Authorization", "Bearer " + token);


        Request req = builder1.build();
        try {
            Response response = client.newCall(req).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String responseBody = body.string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    return jsonObject;
                }
            }
            AppUtils.logErrorWithStack("request", " post responseBody is " + response.body().string());
            return null;
        } catch (Exception e) {
            return buildErrorJson(e);
        }
    }

    /**
     * Test-server variant of postVerifyCode. It adds brand (from cachedModel) and terminal fields,
     * sends no Authorization header, and doesn't check that the file exists first. After the call
     * it deletes the main image file, on both the reply and the exception path.
     */
    public static JSONObject uploadVerifyCode(Context context, String serverUrl, VerifyCodeData data) throws JSONException, IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        // 构建多部分请求
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file = data.getFile();
        File file1 = data.getFile1();
        file.getAbsolutePath();

        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get(imageMimeType), file));
        if (file1 != null) {
            builder.addFormDataPart("file1", file1.getName(), RequestBody.create(MediaType.get(imageMimeType), file1));
        }

        builder.addFormDataPart("brand", DeviceInfo.cachedModel);
        builder.addFormDataPart("terminal", "1");

        HDVerifyCodeRequest request = new HDVerifyCodeRequest();
        request.code_type = codeType;
        request.setRequestData(data, builder);

        // 构建请求体
        MultipartBody requestBody = builder.build();

        // 构建请求
        Request.Builder builder1 = new Request.Builder();
        builder1.url(serverUrl);
        builder1.post(requestBody);

        Request req = builder1.build();
        try {
            // 执行请求，与服务器交互
            Response response = client.newCall(req).execute();
            // The main image is deleted as soon as any reply arrives, before the status is
            // checked; file1 is left in place.
            if (file.exists()) {
                file.delete();

            }
            Log.e("re", " is  success is " + response.isSuccessful() + " code is " + response.code());
            // 解析响应结果
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String responseBody = body.string();
                    Log.i("request", "responseBody: " + responseBody);
                    // Shows the raw reply text as a toast on the main thread; the parsed JSON is
                    // still returned on this thread.
                    mainHandler.post(new ShowMessageTask(context, responseBody));
                    return new JSONObject(responseBody);
                }
            }
            Log.w("request", "request fail responseBody is " + response.body().string());
            return null;
        } catch (Exception e) {
            // 处理异常
            Log.e("request", "post error", e);
            // Repeats the deletion here so the image is also removed when execute or the parsing
            // throws.
            if (file.exists()) {
                file.delete();
            }
            return buildErrorJson(e);
        }
    }
}
