package app.camera.ui;

import android.view.View;

import com.hd.qrcode.app.camera.Camera2Activity;

/**
 * Hides the loading view shown in onCreate once the camera is open.
 */
public final class ClearPreviewTask implements Runnable {
    public final Camera2Activity activity;

    public ClearPreviewTask(Camera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
