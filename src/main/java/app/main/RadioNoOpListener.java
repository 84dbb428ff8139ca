package app.main;

import android.widget.RadioGroup;

/**
 * Listener of the debug screen's crop style group (rg_crop_style); the choice changes nothing.
 */
public final class RadioNoOpListener implements RadioGroup.OnCheckedChangeListener {
    public static final RadioNoOpListener instance = new RadioNoOpListener();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
