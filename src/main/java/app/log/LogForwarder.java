/*
 * Abstract filtered sink that forwards every log call straight to a wrapped LogSink, leaving
 * filtering to subclasses.
 */
package app.log;

import java.util.Objects;

public abstract class LogForwarder implements FilteredLogSink {
    public final LogSink delegate;

    public LogForwarder(LogSink logSink) {
        Objects.requireNonNull(logSink);
        this.delegate = logSink;
    }

    public void log(int i, String str, String str2) {
        this.delegate.log(i, str, str2);
    }
}
