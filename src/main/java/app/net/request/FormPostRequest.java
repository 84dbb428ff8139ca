/*
 * Sends params as a form-encoded POST: RequestBody type 1 splits the JSON text into key/value
 * fields.
 */
package app.net.request;

import android.content.Context;

public class FormPostRequest extends BaseRequest {

    public FormPostRequest(Context context, String url, String params) {
        super(context, url);
        this.body = params;
    }

    @Override
    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder();

        // Any non-zero type parses params as a JSON object and form-encodes each key, e.g.
        // {"a":"1","b":"2"} gives a=1&b=2.
        RequestBody requestBody = new RequestBody(body, 1);
        builder.okBuilder.url(this.url);
        builder.okBuilder.post(requestBody.body);
        return builder;
    }
}
