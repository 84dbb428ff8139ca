package app.logging2;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.util.Log;

import app.logging.ContextLogger;
import app.logging.FileLogAdapter;
import app.logging.FileSink;
import app.logging.LogConfig;
import app.logging.LogcatLogAdapter;
import app.logging.LogcatPrinter;

import app.log.b_2;
import app.log.d_2;
import app.log.h_2;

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
        pending = false;
        initialized = true;
        this.context = context;
        // Only ContextLogger subclasses can be built; any other subclass throws ClassCastException
        // here.
        ContextLogger logger = (ContextLogger) this;
        LogConfig.enabled = !logger.initialized;
        if (logger.pending) {
            LogConfig.level = 4;
            File logDir = logger.context.getExternalFilesDir("logs");
            Log.i("hdLog", logDir.getAbsolutePath());
            // File logging needs the log directory to exist or be creatable; otherwise this falls
            // through to logcat.
            if (logDir.exists() || logDir.mkdirs()) {
                b_2.b_3 builder = new b_2.b_3(null);
                builder.d = "hundun";
                builder.c = new FileSink(logDir);
                // Only unset builder fields get defaults.
                if (builder.a == null) {
                    builder.a = new Date();
                }
                if (builder.b == null) {
                    // Locale.UK keeps digits and separators in log timestamps independent of the
                    // device locale.
                    builder.b = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
                }
                if (builder.c == null) {
                    String folder = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separatorChar + "logger";
                    HandlerThread thread = new HandlerThread("AndroidFileLogger." + folder);
                    thread.start();
                    d_2.a handler = new d_2.a(thread.getLooper(), folder, 512000);
                    builder.c = new d_2(handler);
                }
                b_2 formatStrategy = new b_2(builder, null);
                FileLogAdapter fileAdapter = new FileLogAdapter(logger, formatStrategy);
                h_2.a.b.add(fileAdapter);
                // Returns early so the logcat adapter is not also added; file and logcat output
                // never both register here.
                return;
            }
        } else {
            // The logcat path uses level 2, while the file path sets 4.
            LogConfig.level = 2;
        }
        LogcatPrinter printer = new LogcatPrinter();
        LogcatLogAdapter logcatAdapter = new LogcatLogAdapter(logger, printer);
        h_2.a.b.add(logcatAdapter);
    }

}
