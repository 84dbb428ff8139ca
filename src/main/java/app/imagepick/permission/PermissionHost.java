/*
 * Wraps the activity that permission checks and requests run against.
 */
package app.imagepick.permission;

import android.app.Activity;

public class PermissionHost {
    public final Activity activity;

    public PermissionHost(Activity activity) {
        this.activity = activity;
    }
}
