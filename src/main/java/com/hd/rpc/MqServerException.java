package com.hd.rpc;

/**
 * Failure reported by the server; code 2000 means the session timed out.
 */
public class MqServerException extends MqRpcException {
    public MqServerException(Integer code, String message) {
        super(code, message);
    }
}
