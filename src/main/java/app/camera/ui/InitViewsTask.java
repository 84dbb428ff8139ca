/*
 * Looks up the counter views on the owner's activity and stores them on the owner. It then shows
 * the device model, wires the clear button to ClearCountListener and refreshes the counters.
 */
package app.camera.ui;

import android.view.View;
import android.widget.TextView;

import app.device.DeviceInfo;
import com.cstlcn.hdcode.R;

public final class InitViewsTask implements Runnable {
    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = owner;
        // Stored before updateCounters runs at the end. They are read later by ClearCountListener,
        // which skips any view the layout lacks.
        scanController.numberLayout = scanController.activity.findViewById(R.id.vi_number_layout);
        scanController.failCountView = (TextView) scanController.activity.findViewById(R.id.tv_false_num);
        scanController.successCountView = (TextView) scanController.activity.findViewById(R.id.tv_true_num);
        TextView textView = (TextView) scanController.activity.findViewById(R.id.tv_brand);
        if (textView != null) {
            textView.setText(DeviceInfo.deviceModel);
        }
        TextView textView2 = (TextView) scanController.activity.findViewById(R.id.btn_clear_num);
        if (textView2 != null) {
            textView2.setOnClickListener(new ClearCountListener(scanController));
        }
        View view = scanController.numberLayout;
        if (view != null) {
            // 0 is View.VISIBLE.
            view.setVisibility(0);
        }
        scanController.updateCounters();
    }

    public InitViewsTask(ScanController owner) {
        this.owner = owner;
    }
}
