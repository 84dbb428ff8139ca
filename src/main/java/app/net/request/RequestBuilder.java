/*
 * Holds an OkHttp Request.Builder that the request subclasses fill directly. It sets the method,
 * unwrapping the app's RequestBody into OkHttp's body.
 */
package app.net.request;

import okhttp3.Request;

public class RequestBuilder {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public Request.Builder okBuilder;

    public RequestBuilder() {
        okBuilder = new Request.Builder();
    }

    /**
     * A null request passes a null body, which OkHttp requires for GET. Returns this so calls can
     * chain.
     */
    public RequestBuilder method(String method, RequestBody request) {
        if (request == null) {
            okBuilder.method(method, null);
        } else {
            okBuilder.method(method, request.body);
        }
        return this;
    }
}
