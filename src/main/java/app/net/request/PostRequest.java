/*
 * POSTs params to the URL: as a JSON body when mode is 0, the default, or as form fields for any
 * other mode.
 */
package app.net.request;

import android.content.Context;

public class PostRequest extends BaseRequest {

    /**
     * Passed through as RequestBody's type. 0 sends the text as JSON bytes; any other value
     * form-encodes the keys of a JSON object.
     */
    public int mode = 0;

    public PostRequest(Context context, String url, String params) {
        super(context, url);
        this.body = params;
    }

    public PostRequest(Context context, String url, String params, int mode) {
        super(context, url);
        this.body = params;
        this.mode = mode;
    }

    @Override
    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder();

        RequestBody requestBody = new RequestBody(body, mode);
        builder.okBuilder.url(this.url);
        builder.okBuilder.post(requestBody.body);
        return builder;
    }
}
