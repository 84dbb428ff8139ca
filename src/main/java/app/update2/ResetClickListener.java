package app.update2;

import android.content.DialogInterface;

public class ResetClickListener implements DialogInterface.OnClickListener {

    public final UpdateState owner;

    public ResetClickListener(UpdateState v) {
        super();
        owner = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears the downloaded file and update URL held by the shared state.
        owner.apkFile = null;
        owner.updateUrl = null;
    }
}
