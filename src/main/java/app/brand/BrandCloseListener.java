/*
 * A click handler that finishes the PhoneBrandActivity it was given, which closes the
 * compatibility list.
 */
package app.brand;

import android.view.View;

import com.hd.qrcode.app.brand.PhoneBrandActivity;

/**
 * Back button of the phone compatibility list.
 */
public class BrandCloseListener implements View.OnClickListener {
    private final PhoneBrandActivity activity;

    public BrandCloseListener(PhoneBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
