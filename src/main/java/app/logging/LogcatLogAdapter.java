/*
 * Passes a LogSink to LogForwarder and reports every priority and tag as loggable, ignoring the
 * ContextLogger.
 */
package app.logging;

import app.log.LogForwarder;
import app.log.LogSink;

public class LogcatLogAdapter extends LogForwarder {
    public LogcatLogAdapter(ContextLogger ctx, LogSink logger) {
        super(logger);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
