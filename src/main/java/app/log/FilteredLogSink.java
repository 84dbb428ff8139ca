/*
 * Log sink that decides, per priority and tag, whether to accept a message.
 */
package app.log;

public interface FilteredLogSink {
    void log(int priority, String tag, String message);

    boolean isLoggable(int priority, String tag);
}
