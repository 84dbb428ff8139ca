/*
 * Unchecked exception built from either a cause or a message text.
 */
package com.hd.device.oaid;

public final class OAIDException extends RuntimeException {
    public OAIDException(Throwable cause) {
        super(cause);
    }

    public OAIDException(String text) {
        super(text);
    }
}
