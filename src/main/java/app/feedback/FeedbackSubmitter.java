package app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.activity.FeedbackActivity;

import java.util.Objects;

import app.feedback.manager.FeedbackManager;
import app.feedback.manager.FeedbackOptions;
import app.feedback.manager.FeedbackState;
import app.feedback.view.FeedbackView;

public class FeedbackSubmitter {

    public final FeedbackContext context;

    public FeedbackSubmitter(FeedbackContext context) {
        this.context = context;
    }

    /**
     * Runs after the screenshot is saved. It records the path, opens the editor unless skipEditor
     * is set, and then detaches the listener.
     */
    public void submitImage(Uri uri) {

        FeedbackState feedbackState = (FeedbackState) this.context.config;
        if (!feedbackState.config.skipEditor) {
            Objects.requireNonNull(feedbackState.config);
        }

        feedbackState.config.imagePath = uri.getPath();
        FeedbackOptions feedbackOptions = feedbackState.config.options;
        if (feedbackOptions != null) {
            uri.getPath();
            FeedbackView feedbackView = (FeedbackView) feedbackOptions;
        }
        if (!feedbackState.config.skipEditor) {
            Intent intent = new Intent(feedbackState.config.contextRef.get(), FeedbackActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the editor if it is already on top instead of
            // stacking another one.
            intent.addFlags(536870912);
            intent.putExtra("imgFile", uri.getPath());
            feedbackState.activity.startActivity(intent);
        }
        // Clearing the listener keeps later screenshot messages from submitting again.
        ScreenshotState.forActivity((Activity) this.context.hostRef.get()).listener = null;
    }

    public void onSaveFailed(Throwable th) {
        FeedbackState feedbackState = (FeedbackState) this.context.config;
        if (!feedbackState.config.skipEditor) {
            Objects.requireNonNull(feedbackState.config);
        }

        FeedbackOptions feedbackOptions = feedbackState.config.options;
        if (feedbackOptions != null) {
            FeedbackView feedbackView = (FeedbackView) feedbackOptions;
        }
        // When the save fails, no editor opens; the manager is reset and the listener is detached.
        FeedbackManager.instance().reset();
        ScreenshotState.forActivity((Activity) this.context.hostRef.get()).listener = null;
    }
}
