/*
 * Shared counter starting at 1000; each incrementAndGet returns the next code.
 */
package app.imagepick.permission;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeSource {
    public static final AtomicInteger requestCodeCounter;

    static {
        requestCodeCounter = new AtomicInteger(1000);
    }
}
