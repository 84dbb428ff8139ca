package lib.sdk.task;

import android.app.Activity;
import android.net.Uri;

import java.lang.ref.WeakReference;

import app.upgrade.task.AsyncTaskBase;

/**
 * Runs the update check: asks the update service for the update offered to the app key and hands
 * the reply to the callback's onResult on the main thread.
 */
public class TaskRunner {
    public static boolean enabled;
    public static WeakReference<Activity> activityRef;
    public static AsyncTaskBase currentTask;
    /** Update service address; when set (tests, the start command) it replaces the one the caller names. */
    public static String serviceUrl;

    public static void run(Activity activity, String url, String appKey, AsyncTaskBase callback, boolean forced) {
        // No app key (a missing or bad app id): no update check.
        if (!enabled || android.text.TextUtils.isEmpty(appKey)) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        String base = serviceUrl != null ? serviceUrl : url;
        callback.url = Uri.parse(base).buildUpon().appendEncodedPath("apiv2/app/check")
                .appendQueryParameter("appKey", appKey).build().toString();
        currentTask = callback;
        callback.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
