package app.main;

import android.widget.RadioGroup;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.MyApplication;

/**
 * Capture mode of the debug screen (rg_cj): "采集" puts the camera screen in warehouse mode, where
 * each code read is checked and stored at once; "验证" is the normal verification.
 */
public final class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public static final ModeRadioListener instance = new ModeRadioListener();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MyApplication.isWarehouseMode = checkedId == R.id.rb_cj;
    }
}
