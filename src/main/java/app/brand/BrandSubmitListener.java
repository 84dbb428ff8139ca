package app.brand;

import android.view.View;

import com.hd.qrcode.app.brand.PhoneBrandActivity;

/**
 * Search button: reloads the first page with the typed text, as a pull to refresh does.
 */
public class BrandSubmitListener implements View.OnClickListener {
    private final PhoneBrandActivity activity;

    public BrandSubmitListener(PhoneBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRelease();
    }
}
