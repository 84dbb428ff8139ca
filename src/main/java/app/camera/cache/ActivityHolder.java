/*
 * Keeps a reference to an Activity while implementing InstallUtils.ActivityCallback.
 */
package app.camera.cache;

import android.app.Activity;

import app.update.InstallUtils;

public class ActivityHolder implements InstallUtils.ActivityCallback {
    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public final Activity activity;
}
