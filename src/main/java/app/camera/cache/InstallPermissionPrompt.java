/*
 * Reacts to the outcome of an install-permission request for an update package. When permission is
 * granted it starts downloading from the stored URL. When it is denied it shows a dialog whose
 * settings button asks for the permission again, and downloads if that second request is granted.
 * Cancelling does nothing.
 */
package app.camera.cache;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.update.InstallUtils;
import app.util.AppUtils;

import com.cstlcn.hdcode.R;

public class InstallPermissionPrompt implements InstallUtils.InstallListener {
    public InstallPermissionPrompt(Activity activity, String url) {
        this.activity = activity;
        this.apkUrl = url;
    }

    public final Activity activity;
    public final String apkUrl;

    @Override
    public void onGranted() {
        AppUtils.downloadUpdate(activity, apkUrl);
    }

    @Override
    public void onDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hd_download_tip);
        builder.setMessage(R.string.hd_allow_install_apk);
        builder.setNegativeButton(R.string.hd_cancel, null);
        builder.setPositiveButton(R.string.hd_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The inner listener has an empty onDenied, so a second refusal ends the flow
                // without reopening this dialog.
                InstallUtils.requestInstallPermission(activity, new InstallUtils.InstallListener() {
                    @Override
                    public void onGranted() {
                        AppUtils.downloadUpdate(activity, apkUrl);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        });
        builder.create().show();
    }

}
