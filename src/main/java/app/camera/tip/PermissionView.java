package app.camera.tip;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * The tip that explains a permission while the system asks for it: showPermission shows it with a
 * title and text; the activity hides permissionView once the answer arrives.
 */
public class PermissionView {
    public final View permissionView;
    public final TextView titleView;
    public final TextView textView;

    public PermissionView(Activity activity) {
        this.permissionView = activity.findViewById(R.id.ll_permission);
        this.titleView = activity.findViewById(R.id.tv_permission_title);
        this.textView = activity.findViewById(R.id.tv_permission_text);
    }

    public void showPermission(String title, String text) {
        titleView.setText(title + "权限使用说明");
        textView.setText(text);
        permissionView.setVisibility(View.VISIBLE);
    }
}
