package com.hd.rpc;

/**
 * RPC failure with a numeric code (9 = not initialised, 5 = network timeout).
 */
public class MqRpcException extends RuntimeException {
    private final Integer code;

    public MqRpcException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code == null ? 0 : code;
    }
}
