/*
 * Exposes defaultMode, which is fixed at 0 when the class loads.
 */
package app.device;

import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static final int defaultMode;

    static {
        defaultMode = 0;
        Executors.newSingleThreadExecutor();
    }
}
