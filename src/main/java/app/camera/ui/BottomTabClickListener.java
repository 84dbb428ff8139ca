package app.camera.ui;

import android.app.Activity;
import android.view.View;

import com.cstlcn.hdcode.R;

/**
 * Bottom tab bar of the scan screens; the camera screen hides it.
 */
public final class BottomTabClickListener {
    public final Activity activity;
    public final View bottomView;

    public BottomTabClickListener(Activity activity) {
        this.activity = activity;
        bottomView = activity.findViewById(R.id.li_bottom_tab);
    }
}
