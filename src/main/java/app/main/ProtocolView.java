package app.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cstlcn.hdcode.R;

/**
 * The first-run agreement panel of the splash screen. showProtocol is the "showProtocol" flag of the
 * "config" preferences (true until the user agrees); the panel with tv_agree/tv_no_agree is shown only
 * while it is true.
 */
public class ProtocolView {
    public final Activity activity;
    public final boolean showProtocol;
    public final View protocolView;

    public ProtocolView(Activity activity) {
        this.activity = activity;
        this.showProtocol = activity.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("showProtocol", true);
        this.protocolView = activity.findViewById(R.id.ll_protocol);
        protocolView.setVisibility(showProtocol ? View.VISIBLE : View.GONE);
    }
}
