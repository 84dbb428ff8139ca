/*
 * Click handler that zeroes the two shared counters in VerifyCodeApi and writes the new values
 * into the owner's counter views.
 */
package app.camera.ui;

import android.view.View;
import android.widget.TextView;

import app.verify.api.VerifyCodeApi;

public final class ClearCountListener implements View.OnClickListener {
    public final ScanController owner;

    @Override
    public final void onClick(View view) {
        ScanController scanController = owner;
        // Both counters are reset before either view is written, so each view shows 0. Views that
        // InitViewsTask did not find are null and are skipped.
        VerifyCodeApi.timeoutMillis = 0;
        VerifyCodeApi.retryCount = 0;
            TextView textView = scanController.failCountView;
            if (textView != null) {
                textView.setText(String.valueOf(VerifyCodeApi.timeoutMillis));
            }
            TextView textView2 = scanController.successCountView;
            if (textView2 != null) {
                textView2.setText(String.valueOf(VerifyCodeApi.retryCount));
            }
    }

    public ClearCountListener(ScanController owner) {
        this.owner = owner;
    }
}
