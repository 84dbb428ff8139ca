/*
 * Shows a message in a single Toast kept on the owner. The toast is created on first use and
 * afterwards only has its text replaced, so repeated messages reuse it instead of stacking.
 */
package app.camera.ui;

import android.widget.Toast;

public final class ToastTask implements Runnable {
    public final ScanController owner;
    public final String message;

    @Override
    public final void run() {
        ScanController scanController = owner;
        String str = message;
        // Throws for a null message before any toast work.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$msg");
        Toast toast = scanController.toast;
        if (toast == null) {
            // Duration 0 is Toast.LENGTH_SHORT.
            scanController.toast = Toast.makeText(scanController.activity, str, 0);
        } else {
            toast.setText(str);
        }
        Toast toast2 = scanController.toast;
        if (toast2 != null) {
            toast2.show();
        }
    }

    public ToastTask(ScanController owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
