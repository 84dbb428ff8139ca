/*
 * Runs on the AsyncTask background thread and writes a single info line under the tag "startup".
 * Battery level and charging state come from BatteryMonitorHolder's static fields as they stand
 * when the task runs.
 */
package app.init;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import app.appid.BatteryMonitorHolder;

/** The start-up report: app, version, device and battery state, written to the log. */
public class StartupTask extends AsyncTask<Void, Void, Void> {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // If the package lookup throws, the version stays empty and the line is still logged.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        Log.i("startup", context.getPackageName() + " " + version + " on " + Build.MANUFACTURER + " "
                + Build.MODEL + " (" + Build.VERSION.SDK_INT + "), battery " + BatteryMonitorHolder.level
                + "%" + (BatteryMonitorHolder.charging ? " charging" : ""));
        return null;
    }
}
