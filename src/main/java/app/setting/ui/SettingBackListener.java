/*
 * Closes the settings screen by finishing its activity when the back view is clicked. The activity
 * is fixed at construction and is checked for null right before finish. A null activity makes the
 * click throw rather than do nothing.
 */
package app.setting.ui;

import android.app.Activity;
import android.view.View;

import com.hd.qrcode.app.setting.HDSettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingBackListener implements View.OnClickListener {
    public final HDSettingActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public SettingBackListener(HDSettingActivity activity) {
        this.activity = activity;
    }
}
