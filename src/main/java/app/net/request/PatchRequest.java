/*
 * Sends params to the stored URL as a JSON PATCH body, using RequestBody type 0.
 */
package app.net.request;

import android.content.Context;

public class PatchRequest extends BaseRequest {

    public PatchRequest(Context context, String url, String params) {
        super(context, url);
        this.body = params;
    }

    @Override
    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder();

        // OkHttp requires PATCH to carry a body, so the JSON body is always built.
        RequestBody requestBody = new RequestBody(body, 0);
        builder.okBuilder.url(this.url);
        builder.method("PATCH", requestBody);
        return builder;
    }
}
