/*
 * Prepares the install of a downloaded APK. getInstallIntent turns a file path into an installer
 * intent. requestInstallPermission makes sure the app may install packages first; on Android O and
 * later it sends the user to the per-app setting through a headless ResultFragment and reports the
 * choice to an InstallListener. The static fields keep download state that the whole app shares,
 * such as the running flag and the APK file name.
 */
package app.update;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import app.activityresult.ActivityResultListener;
import app.activityresult.ResultFragment;

/** State of the APK update download and the install steps. */
public class InstallUtils {
    public static InstallUtils instance;
    public static Context context;
    public static HelperCallback helperCallback;
    public static boolean isDownloading;
    public static String apkName = "update.apk";

    public String apkUrl;
    public String apkPath;

    /** Holds the activity the download reports to. */
    public interface HelperCallback {
    }

    /** Holds the activity an install result is shown on. */
    public interface ActivityCallback {
    }

    public interface InstallListener {
        void onGranted();

        void onDenied();
    }

    /** The installer intent for the APK at path, through the FileProvider from Android N on. */
    public static Intent getInstallIntent(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".interactProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /** Opens the setting that lets this app install packages and reports what the user chose. */
    public static void requestInstallPermission(final Activity activity, final InstallListener listener) {
        // Before O there is no per-app install permission to ask for, so both cases go straight to
        // onGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            listener.onGranted();
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // One result fragment per activity is reused through its tag; executePendingTransactions
        // attaches a new one at once so it can start the settings screen below.
        ResultFragment resultFragment = (ResultFragment) fragmentManager.findFragmentByTag("on_act_result_event_dispatcher");
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
            fragmentManager.beginTransaction().add(resultFragment, "on_act_result_event_dispatcher").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        ActivityResultListener resultListener = new ActivityResultListener() {
            @Override
            public void deliverResult(int resultCode, Intent intent) {
                // The result code from the settings screen is ignored, and the permission itself
                // is checked again.
                if (activity.getPackageManager().canRequestPackageInstalls()) {
                    listener.onGranted();
                } else {
                    listener.onDenied();
                }
            }
        };
        // Keeps the request code within 16 bits; for example, a hash of 0x12345678 gives 0x5678.
        int requestCode = resultListener.hashCode() & 0xffff;
        resultFragment.pendingListeners.put(requestCode, resultListener);
        resultFragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
    }
}
