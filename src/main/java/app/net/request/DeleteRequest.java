/*
 * Builds a DELETE to the stored URL. The body is sent as JSON when set and as an empty byte body
 * otherwise.
 */
package app.net.request;

import android.content.Context;

public class DeleteRequest extends BaseRequest {

    public DeleteRequest(Context context, String url) {
        super(context, url);
    }

    @Override
    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder();
        //如果没有携带请求参数，则设置为空
        if (null == body){
            // No constructor here sets body, so unless a caller assigns it, the request carries a
            // zero-length body with no content type.
            builder.okBuilder.url(this.url);
            builder.method("DELETE", new RequestBody(RequestBuilder.EMPTY_BYTES));
        }else {
            RequestBody requestBody = new RequestBody(body, 0);
            builder.okBuilder.url(this.url);
            builder.method("DELETE", requestBody);
        }
        return builder;
    }
}
