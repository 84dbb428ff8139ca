package app.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.text.StringBuilderFactory;
import app.util.AppUtils;

public class ScreenshotHandler extends Handler {
    public final ScreenshotState state;

    public ScreenshotHandler(ScreenshotState screenshotState) {
        this.state = screenshotState;
    }

    /**
     * A null bitmap means the capture failed. Nothing is saved unless a listener is waiting.
     */
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bitmap bitmap = (Bitmap) message.obj;
        Throwable e;
        if (bitmap != null) {
            if (this.state.listener != null) {
                final FeedbackContext context = (FeedbackContext) this.state.listener;
                final Context applicationContext = context.activity.getApplicationContext();
                final FeedbackSubmitter submitter = new FeedbackSubmitter(context);
                File dir = AppUtils.getFeedbackDir(applicationContext);
                // The millisecond timestamp keeps names distinct per capture, giving names like
                // bug_<millis>_.jpg.
                StringBuilder stringBuilder = StringBuilderFactory.create("bug_");
                stringBuilder.append(System.currentTimeMillis());
                stringBuilder.append("_");
                final File file = new File(dir, stringBuilder.append(".jpg").toString());
                try {
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    submitter.submitImage(Uri.fromFile(file));

                } catch (IOException e2) {
                    e = e2;
                    // A write error goes to onSaveFailed instead of submitImage, so only one of
                    // the two runs per capture.
                    submitter.onSaveFailed(e);
                }
            }
        } else if (this.state.listener != null) {
            new com.pgyersdk.b.a.b_2("Sorry,Capture is failed.");
            FeedbackContext context = (FeedbackContext) this.state.listener;
        }
    }
}
