package com.hd.rx.data;

import rpc.core.model.Response;

/**
 * A reply the server marked as failed; carries its error code and message.
 */
public class NetworkException extends RuntimeException {
    public final Response response;

    public NetworkException(Response response) {
        super(response.errorMessage);
        this.response = response;
    }

    public String getErrorCode() {
        return response.errorCode;
    }
}
