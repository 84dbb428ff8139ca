package app.log;

/**
 * Final output for a level, tag and message, with no filtering of its own.
 */
public interface LogSink {
    void log(int i, String str, String str2);
}
