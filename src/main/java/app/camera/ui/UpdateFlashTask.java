/*
 * Reads the torch state from the scan controller's camera helper and shows it as the flash icon's
 * selected state and the flash label.
 */
package app.camera.ui;

import android.widget.ImageView;
import android.widget.TextView;

import app.camera.touch.CameraController;

import com.cstlcn.hdcode.R;

/**
 * Shows the torch state on the flash icon (selected) and text.
 */
public final class UpdateFlashTask implements Runnable {
    public final ScanController owner;

    public UpdateFlashTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CameraController controller = (CameraController) owner.cameraHelper.delegate;
        // When there is no camera, the torch counts as off.
        boolean on = controller.camera != null && controller.camera.torchOn;
        ImageView icon = owner.flashIcon;
        if (icon != null) {
            icon.setSelected(on);
        }
        TextView text = owner.flashText;
        if (text != null) {
            // The label names the action a tap would take: "off" while the torch is lit, "on"
            // while it is dark.
            text.setText(on ? R.string.hd_flash_off : R.string.hd_flash_on);
        }
    }
}
