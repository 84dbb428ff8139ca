/*
 * Builds a PUT to the stored URL with params as a JSON body, or with a zero-length body when
 * params is null.
 */
package app.net.request;

import android.content.Context;

public class PutRequest extends BaseRequest{

    public PutRequest(Context context, String url, String params) {
        super(context, url);
        this.body = params;
    }

    @Override
    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder();
        if (null != body) {
            RequestBody requestBody = new RequestBody(body, 0);
            builder.okBuilder.url(this.url);
            builder.method("PUT", requestBody);
        }else {
            builder.okBuilder.url(this.url);
            // OkHttp requires PUT to carry a body, so a null params becomes an empty byte array
            // rather than a null body.
            builder.method("PUT", new RequestBody(RequestBuilder.EMPTY_BYTES));
        }
        return builder;
    }
}
