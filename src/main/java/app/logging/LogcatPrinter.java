/*
 * Implements LogSink by writing each message directly to Android logcat through Log.println.
 */
package app.logging;

import android.util.Log;

import app.log.LogSink;

public class LogcatPrinter implements LogSink {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

}
