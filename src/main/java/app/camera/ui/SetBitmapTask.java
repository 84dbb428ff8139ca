package app.camera.ui;

import android.graphics.Bitmap;

import com.hd.qrcode.app.camera.Camera2Activity;

/**
 * Hands an already decoded (JPEG) frame to the scan controller, or recycles it.
 */
public final class SetBitmapTask implements Runnable {
    public final Camera2Activity activity;
    public final Bitmap bitmap;

    public SetBitmapTask(Camera2Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ScanController controller = activity.cameraController;
        if (controller != null) {
            controller.submitFrame(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
