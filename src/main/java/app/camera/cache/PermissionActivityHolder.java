/*
 * Keeps a reference to an Activity while implementing InstallUtils.HelperCallback; it adds no
 * methods of its own.
 */
package app.camera.cache;

import android.app.Activity;

import app.update.InstallUtils;

public class PermissionActivityHolder implements InstallUtils.HelperCallback {
    public PermissionActivityHolder(Activity activity) {
        this.activity = activity;
    }
    public final Activity activity;
}
