/*
 * Log destination interface, implemented by the Handler-based file sink.
 */
package app.log;

public interface MessageLogSink {
    void log(int priority, String tag, String message);
}
