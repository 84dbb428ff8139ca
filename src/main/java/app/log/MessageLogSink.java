package app.log;

/**
 * Same level, tag and message shape as LogSink. HandlerLogSink implements it.
 */
public interface MessageLogSink {
    void log(int i, String str, String str2);
}
