/*
 * Picks one log sink for a ContextLogger and registers it with LogHub.logger. While pending, it
 * logs at INFO and writes CSV lines into the app's external logs directory; if that directory
 * can't be created, or pending is false, it falls back to a logcat sink, at VERBOSE only in the
 * latter case. The constructor must run on a ContextLogger, since it casts itself to one.
 */
package app.logging;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.util.Log;

import app.log.CsvFormatStrategy;
import app.log.HandlerLogSink;
import app.log.LogHub;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//根据开关选择文件日志或 logcat 日志
public abstract class LoggerSetup {
    public Context context;
    public boolean pending = true;//待定
    public boolean initialized = false;//初始化

    public LoggerSetup(Context context) {
        this.context = context;
        ContextLogger logger = (ContextLogger) this;
        // Logging is enabled only while the logger reports itself uninitialised.
        LogConfig.enabled = !logger.initialized;
        if (logger.pending) {
            LogConfig.level = Log.INFO;
            File logDir = logger.context.getExternalFilesDir("logs");
            Log.i("hdLog", logDir.getAbsolutePath());
            // mkdirs runs only when the directory is missing; if both checks fail, control drops
            // to the logcat sink below with the level still at INFO.
            if (logDir.exists() || logDir.mkdirs()) {
                CsvFormatStrategy.Builder builder = new CsvFormatStrategy.Builder();
                builder.tag = "hundun";
                // CSV lines are written to logDir on a background looper, 500 kB per file
                HandlerThread fileThread = new HandlerThread("AndroidFileLogger." + logDir.getAbsolutePath());
                fileThread.start();
                builder.logStrategy = new HandlerLogSink(
                        new HandlerLogSink.FileLogWriter(fileThread.getLooper(), logDir.getAbsolutePath(), 512000));
                if (builder.date == null) {
                    builder.date = new Date();
                }
                if (builder.dateFormat == null) {
                    // Timestamps carry milliseconds, and Locale.UK fixes digits and separators
                    // regardless of the device locale.
                    builder.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
                }
                if (builder.logStrategy == null) {
                    String folder = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separatorChar + "logger";
                    HandlerThread thread = new HandlerThread("AndroidFileLogger." + folder);
                    thread.start();
                    HandlerLogSink.FileLogWriter handler = new HandlerLogSink.FileLogWriter(thread.getLooper(), folder, 512000);
                    builder.logStrategy = new HandlerLogSink(handler);
                }
                CsvFormatStrategy formatStrategy = new CsvFormatStrategy(builder);
                FileLogAdapter fileAdapter = new FileLogAdapter(logger, formatStrategy);
                LogHub.logger.sinks.add(fileAdapter);
                // Returning here keeps the logcat sink from also being added, so each construction
                // registers exactly one sink.
                return;
            }
        } else {
            LogConfig.level = Log.VERBOSE;
        }
        LogcatPrinter printer = new LogcatPrinter();
        LogcatLogAdapter logcatAdapter = new LogcatLogAdapter(logger, printer);
        LogHub.logger.sinks.add(logcatAdapter);
    }

}
