/*
 * Click listener that closes the given web-view activity by calling finish when its view is
 * clicked; it holds that activity for as long as the listener exists.
 */
package app.ui;

import android.view.View;

import com.hd.qrcode.common.webview.HunDunWebVewActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final HunDunWebVewActivity activity;

    public CloseClickListener(HunDunWebVewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
