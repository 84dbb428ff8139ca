/*
 * Drives the update UI from download events: onStart replaces any shown progress dialog with a new
 * one on the activity of InstallUtils.helperCallback, onProgress moves its bar in whole-percent
 * steps, and onComplete or onError dismiss it. After a completed download, the APK at
 * helper.apkPath goes through AppUtils.chmodFile and its install intent is started from a headless
 * ResultFragment, whose result shows a toast. InstallUtils.isDownloading is set on start and
 * progress and cleared on completion, cancel and error. Every UI step is skipped when
 * helperCallback is null, and a non-null callback must be a PermissionActivityHolder.
 */
package app.update;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.Log;

import app.activityresult.ResultFragment;
import app.camera.cache.ActivityHolder;
import app.camera.cache.PermissionActivityHolder;
import app.camera.cache.ProgressDialogHolder;
import app.util.AppUtils;

import com.cstlcn.hdcode.R;

import java.io.File;

public class ApkUpdateListener extends app.update.download.DownloadListener {

    /**
     * Supplies apkPath, the file that onComplete installs; the path argument passed to onComplete
     * is not used.
     */
    public final InstallUtils helper;

    public ApkUpdateListener(InstallUtils installUtils) {
        helper = installUtils;
    }

    /**
     * Whole percent seen at the previous progress event; the dialog is updated only when the new
     * percent is at least one above it.
     */
    public int lastPercent = 0;
    @Override
    public void onProgress(long current, long total, boolean done) {
        InstallUtils.isDownloading = true;
        InstallUtils.HelperCallback callback = InstallUtils.helperCallback;
        if (callback != null) {
            // E.g. current 512 of total 2048 gives 25; with lastPercent at 24 the check passes and
            // the bar is set to 25.
            int percent = (int) (current * 100 / total);
            if (percent - lastPercent >= 1) {
                Log.e("up", " onLoading download current is " + current + " total is " + total);
                float progress = (float) (current * 1.0 / total * 1.0);
                ProgressDialogHolder dialogHolder = AppUtils.progressDialogHolder;
                if (dialogHolder != null) {
                    dialogHolder.progressDialog.setProgress((int) (progress * 100.0F));
                }
            }
            lastPercent = percent;
        }
    }

    @Override
    public void onStart() {
        InstallUtils.isDownloading = true;
        InstallUtils.HelperCallback callback = InstallUtils.helperCallback;
        if (callback != null) {
            PermissionActivityHolder helperCallback = (PermissionActivityHolder) callback;
            ProgressDialogHolder oldHolder = AppUtils.progressDialogHolder;
            if (oldHolder != null) {
                oldHolder.progressDialog.dismiss();
            }
            AppUtils.progressDialogHolder = null;
            ProgressDialogHolder dialogHolder = new ProgressDialogHolder(helperCallback.activity);
            AppUtils.progressDialogHolder = dialogHolder;
            if (!dialogHolder.progressDialog.isShowing()) {
                dialogHolder.progressDialog.create();
                dialogHolder.progressDialog.show();
            }
        }
    }

    @Override
    public void onComplete(String path) {
        InstallUtils.isDownloading = false;
        InstallUtils.HelperCallback callback = InstallUtils.helperCallback;
        if (callback != null) {
            final String apkPath = helper.apkPath;
            PermissionActivityHolder helperCallback = (PermissionActivityHolder) callback;
            Log.e("up", " start download path is " + apkPath);
            // Relies on onStart having set the holder; the progress dialog is closed before the
            // installer is launched.
            AppUtils.progressDialogHolder.progressDialog.dismiss();
            AppUtils.progressDialogHolder = null;
            Activity activity = helperCallback.activity;
            ActivityHolder activityHolder = new ActivityHolder(activity);
            String apkName = InstallUtils.apkName;
            try {
                AppUtils.chmodFile(new File(apkPath));
                Intent intent = InstallUtils.getInstallIntent(activity, apkPath);
                // A headless fragment receives the result of the install activity
                FragmentManager fragmentManager = activity.getFragmentManager();
                ResultFragment resultFragment = (ResultFragment) fragmentManager.findFragmentByTag("on_act_result_event_dispatcher");
                if (resultFragment == null) {
                    resultFragment = new ResultFragment();
                    fragmentManager.beginTransaction().add(resultFragment, "on_act_result_event_dispatcher")
                            .commitAllowingStateLoss();
                    // Runs the add at once so the fragment is attached before
                    // startActivityForResult is called on it; the tag lets a later install reuse
                    // the same fragment.
                    fragmentManager.executePendingTransactions();
                }
                InstallToastListener resultListener = new InstallToastListener(activityHolder);
                // The listener's hash code (low 16 bits: a request code must not be negative) is both
                // the map key and the request code, so the result comes back to this listener.
                int requestCode = resultListener.hashCode() & 0xffff;
                resultFragment.pendingListeners.put(requestCode, resultListener);
                resultFragment.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // A failure in chmod, intent building or starting the activity is only logged; no
                // toast is shown.
                Log.e("up", "install failed", e);
            }
        }
    }

    @Override
    public void onCancel() {
        // Only clears the flag; the progress dialog is left as it is.
        InstallUtils.isDownloading = false;
    }

    @Override
    public void onError(String error) {
        InstallUtils.isDownloading = false;
        InstallUtils.HelperCallback callback = InstallUtils.helperCallback;
        if (callback != null) {
            new Exception(error);
            PermissionActivityHolder helperCallback = (PermissionActivityHolder) callback;
            // Like onComplete, relies on a holder set by onStart.
            AppUtils.progressDialogHolder.progressDialog.dismiss();
            AppUtils.progressDialogHolder = null;
            Activity activity = helperCallback.activity;
            AppUtils.showToast(activity, activity.getString(R.string.hd_download_fail));
        }
    }
}
