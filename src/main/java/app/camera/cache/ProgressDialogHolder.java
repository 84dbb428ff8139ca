/*
 * Builds a horizontal progress dialog for an install, scaled from 0 to 100 and starting at 0, that
 * the user cannot dismiss.
 */
package app.camera.cache;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cstlcn.hdcode.R;

public class ProgressDialogHolder {
    public ProgressDialogHolder(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.hd_tip));
        progressDialog.setMessage(activity.getString(R.string.hd_install_no_exit));
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The Back-consuming listener and setCancelable(false) both keep Back from closing the
        // dialog, so only code can dismiss it.
        progressDialog.setOnKeyListener(BackKeyBlocker.instance);
        progressDialog.setCancelable(false);

    }

    /**
     * Public and not final, so callers show, update and dismiss this dialog directly.
     */
    public ProgressDialog progressDialog;
}
