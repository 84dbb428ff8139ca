/*
 * Central dispatcher for log calls. logString formats the message and takes the calling thread's
 * pending tag. dispatch merges any throwable's stack trace into the text and fans it out to each
 * registered sink that accepts that priority and tag. Both methods are synchronized, so sinks
 * receive one message at a time.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util.AppUtils;

public class Logger {
    public final ThreadLocal<String> tag;
    public final List<FilteredLogSink> sinks;

    public Logger() {
        this.sinks = new ArrayList<>();
        this.tag = new ThreadLocal<>();
    }

    public synchronized void dispatch(int i, String str, String str2, Throwable th) {
        if (!(th == null || str2 == null)) {
            str2 = str2 + " : " + AppUtils.stackTraceToString(th);
        }
        if (th != null && str2 == null) {
            str2 = AppUtils.stackTraceToString(th);
        }
        // Sinks never receive null or empty text.
        if (str2 == null || str2.length() == 0) {
            str2 = "Empty/NULL log message";
        }
        for (FilteredLogSink filteredLogSink : this.sinks) {
            if (filteredLogSink.isLoggable(i, str)) {
                filteredLogSink.log(i, str, str2);
            }
        }
    }

    public final synchronized void logString(int level,Throwable throwable, String message, Object... args) {
        Objects.requireNonNull(message);
        String tag = this.tag.get();
        if (tag != null) {
            // The tag is consumed, so it applies to one log call per thread.
            this.tag.remove();
        }
        // Without args the message is not formatted, so a literal percent sign passes through
        // untouched.
        if (args != null && args.length != 0) {
            message = String.format(message, args);
        }
        this.dispatch(level, tag, message, throwable);
    }
}
