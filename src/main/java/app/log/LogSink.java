/*
 * Minimal destination for a log line with priority, tag and message.
 */
package app.log;

public interface LogSink {
    void log(int priority, String tag, String message);
}
