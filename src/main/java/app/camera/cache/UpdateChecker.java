/*
 * Handles the JSON reply of an update check. It reads the update details from the reply's data
 * object and compares the remote version code with the installed one. If the remote code is newer
 * or can't be compared, it shows an update dialog. Confirming starts the download at once when the
 * app may already install packages; otherwise it requests that permission through InstallUtils
 * with an InstallPermissionPrompt, which downloads once the permission is granted.
 */
package app.camera.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.update.InstallUtils;
import app.upgrade.model.UpdateInfo;
import app.upgrade.task.AsyncTaskBase;

import com.cstlcn.hdcode.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker extends AsyncTaskBase {
    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public final Activity activity;

    @Override
    public void onResult(String json) {
        final UpdateInfo info = new UpdateInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            if ("0".equals(code)) {
                // Fields are read in order, so a missing key throws JSONException and leaves that
                // field and every later one null.
                JSONObject data = jsonObject.getJSONObject("data");
                info.downloadUrl = data.getString("downloadURL");
                // The version name is read and discarded, but a missing key still throws and
                // leaves versionCode and releaseNote unset.
                data.getString("versionName");
                info.versionCode = data.getString("versionCode");
                info.releaseNote = data.getString("releaseNote");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply other than code 0, or one that does not parse, offers no update.
        if (info.versionCode == null) {
            return;
        }

        String remoteVersionCode = info.versionCode;
        Log.e("up", "upload result is " + json);
        Log.e("up", "appBean.getVersionCode(); is " + info.versionCode);

        Context context = activity;

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 marks a failed package lookup; in that case no comparison is made and the dialog is
        // shown.
        int versionCode = -1;
        if (pInfo != null) {
            versionCode = pInfo.versionCode;
        }
        if (versionCode > -1) {
            try {
                // Codes are compared as text first: installed 12 against remote "12" returns
                // without a dialog.
                if (("" + versionCode).equals(remoteVersionCode)) {
                    return;
                }
                // Installed 15 against remote "12" returns quietly. A remote code that isn't an
                // integer, such as "1.2", throws NumberFormatException, which is ignored, so the
                // dialog still appears.
                if (versionCode > Integer.parseInt(remoteVersionCode)) return;
            } catch (NumberFormatException e) { }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hd_apk_update);
        builder.setMessage(info.releaseNote);
        builder.setNegativeButton(R.string.hd_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.hd_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity current = activity;
                InstallPermissionPrompt prompt = new InstallPermissionPrompt(current, info.downloadUrl);
                // canRequestPackageInstalls reports whether this app may install packages; if it
                // may, the prompt's grant path downloads straight away.
                if (current.getPackageManager().canRequestPackageInstalls()) {
                    prompt.onGranted();
                } else {
                    InstallUtils.requestInstallPermission(current, prompt);
                }
            }
        });
        builder.create().show();
    }
}
