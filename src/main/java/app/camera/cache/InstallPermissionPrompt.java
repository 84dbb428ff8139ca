package app.camera.cache;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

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
        b.b.c.c_2.a builder = new b.b.c.c_2.a(activity);
        AlertController.b_2 params = builder.a;
        params.d = params.a.getText(R.string.hd_download_tip);
        params.f = params.a.getText(R.string.hd_allow_install_apk);
        params.i = params.a.getText(R.string.hd_cancel);
        params.j = null;
        params.g = params.a.getText(R.string.hd_setting);
        params.h = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        };
        builder.a().show();
    }

}
