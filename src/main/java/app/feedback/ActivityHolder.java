/*
 * Holds an activity weakly and returns it only while it is still referenced, not finishing and not
 * destroyed; otherwise returns null.
 */
package app.feedback;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {

    public WeakReference<Activity> mActivity;

    public Activity getActivity() {
        if (this.mActivity == null) {
            return null;
        }
        Activity activity = this.mActivity.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }
}
