package app.net.request;

import g.e0;

public class RequestBuilder {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public e0.a okBuilder;

    public RequestBuilder() {
        okBuilder = new e0.a();
    }

    public RequestBuilder header(String method, RequestBody request) {
        if (request == null) {
            okBuilder.e(method, null);
        } else {
            okBuilder.e(method, request.body);
        }
        return this;
    }
}
