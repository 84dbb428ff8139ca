package app.camera.ui;

import android.view.View;

import app.camera.touch.CameraController;

import com.hd.qrcode.app.camera.Camera2Activity;

/**
 * Flash button: turns the torch on when it is off and off when it is on, then refreshes the flash
 * icon and text.
 */
public final class FlipTorchListener implements View.OnClickListener {
    public final Camera2Activity activity;

    public FlipTorchListener(Camera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cameraControl == null) {
            return;
        }
        CameraController controller = (CameraController) activity.cameraControl.delegate;
        if (controller.camera != null && controller.camera.torchOn) {
            controller.turnTorchOff();
        } else {
            controller.turnTorchOn();
        }
        activity.refreshPreview();
    }
}
