/*
 * Base for filtered sinks that pass each log call unchanged to a required LogSink; subclasses
 * supply isLoggable.
 */
package app.log;

import java.util.Objects;

public abstract class LogDelegate implements FilteredLogSink {
    public final LogSink delegate;

    public LogDelegate(LogSink logSink) {
        Objects.requireNonNull(logSink);
        this.delegate = logSink;
    }

    public void log(int i, String str, String str2) {
        this.delegate.log(i, str, str2);
    }
}
