package app.feedback;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.feedback.listener.FeedbackBase;

/**
 * Listener state for one capture. hostRef is weak, so a pending capture does not keep the host
 * activity alive.
 */
public final class FeedbackContext extends FeedbackBase {
    public final Activity activity;
    public final FeedbackConfig config;
    public final WeakReference hostRef;

    public FeedbackContext(Activity activity, FeedbackConfig feedbackConfig, WeakReference weakReference) {
        super();
        this.activity = activity;
        this.config = feedbackConfig;
        this.hostRef = weakReference;
    }
}
