/*
 * Startup entry point that stores the context weakly and registers a battery-change receiver once.
 * Five seconds later it runs a StartupTask on a thread pool. Registration is skipped when
 * BatteryMonitorHolder already has a receiver or reports it as registered.
 */
package app.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import app.appid.BatteryMonitorHolder;
import app.util.AppUtils;

public class CrashReportStarter {
    @SuppressLint({"StaticFieldLeak"})
    public static WeakReference<Context> appContext;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
    }

    public static void start(final Context context) {
        appContext = new WeakReference<>(context);
        if (BatteryMonitorHolder.receiver == null) {
            BatteryMonitorHolder batteryMonitorHolder = new BatteryMonitorHolder();
            synchronized (batteryMonitorHolder) {
                try {
                    if (!BatteryMonitorHolder.registered) {
                        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                        BatteryMonitorHolder.receiver = batteryMonitorHolder.new BatteryReceiver();
                        context.registerReceiver(BatteryMonitorHolder.receiver, intentFilter);
                        BatteryMonitorHolder.registered = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        // The Handler is created on the calling thread, so start must run on a thread with a
        // Looper, such as the main thread. The task then leaves that thread after the 5000 ms
        // delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CrashReportStarter.appContext = new WeakReference<>(context);
                AppUtils.executeOnThreadPool(new StartupTask(context));
            }
        }, 5000);
    }
}
