package app.net.request;

import android.content.Context;

import app.net.RetryInterceptor;

import security.ssl.SslHelper;

import g.d0;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends BaseRequest {

    public UploadRequest(Context context, String url, String params) {
        super(context, url);
        this.body = params;
    }

    @Override
    public d0 createClient() {
        d0.a builder = new d0.a();
            builder.a(new PassthroughInterceptor());
            builder.a(new RetryInterceptor(0));

            builder.e(SslHelper.getSocketFactory(), SslHelper.getTrustManager());
            builder.b(30, TimeUnit.SECONDS);
            builder.d(1200000, TimeUnit.MILLISECONDS);
            builder.f(1200000, TimeUnit.MILLISECONDS);
        return new d0(builder);
    }

    @Override
    public RequestBuilder buildRequest() {
        String filePathName = null;
        JSONObject params = null;
        try {
            params = new JSONObject(this.body);
            filePathName = params.getString("filePathName");
            params.remove("filePathName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = new RequestBuilder();

        RequestBody requestBody = new RequestBody(params, filePathName);
        builder.okBuilder.h(this.url);
        builder.okBuilder.f(requestBody.body);
        return builder;
    }
}
