/*
 * Passes a LogSink to LogDelegate and accepts the ContextLogger without using it.
 */
package app.logging;

import android.util.Log;

import app.log.LogDelegate;
import app.log.LogSink;

public class FileLogAdapter extends LogDelegate {
    public FileLogAdapter(ContextLogger ctx, LogSink logger) {
        super(logger);
    }

    /**
     * Only INFO and higher priorities are loggable; VERBOSE and DEBUG return false.
     */
    @Override
    public boolean isLoggable(int priority, String tag) {
        return priority >= Log.INFO;
    }
}
