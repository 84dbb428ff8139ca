/*
 * Uploads one file as a multipart POST. params is a JSON object naming the file path and the
 * field, and a client with long timeouts carries the transfer. buildRequest takes filePathName out
 * of the JSON and hands the rest to the multipart RequestBody constructor.
 */
package app.net.request;

import android.content.Context;

import app.net.RetryInterceptor;

import security.ssl.SslHelper;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends BaseRequest {

    public UploadRequest(Context context, String url, String params) {
        super(context, url);
        this.body = params;
    }

    @Override
    public OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new PassthroughInterceptor());
            // With maxRetry 0 the retry loop never runs, so a failed response comes back after one
            // attempt. Application interceptors run in the order added, so this one sits inside
            // the pass-through interceptor.
            builder.addInterceptor(new RetryInterceptor(0));

            builder.sslSocketFactory(SslHelper.getSocketFactory(), SslHelper.getTrustManager());
            builder.connectTimeout(30, TimeUnit.SECONDS);
            // 1,200,000 ms is 20 minutes for both read and write, against 30 seconds for
            // connecting.
            builder.readTimeout(1200000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(1200000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Override
    public RequestBuilder buildRequest() {
        String filePathName = null;
        JSONObject params = null;
        try {
            params = new JSONObject(this.body);
            filePathName = params.getString("filePathName");
            // filePathName is removed so it is not also sent as a form field.
            params.remove("filePathName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = new RequestBuilder();

        RequestBody requestBody = new RequestBody(params, filePathName);
        builder.okBuilder.url(this.url);
        builder.okBuilder.post(requestBody.body);
        return builder;
    }
}
