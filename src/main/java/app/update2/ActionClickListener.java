package app.update2;

import android.content.DialogInterface;

public class ActionClickListener implements DialogInterface.OnClickListener {

    public final UpdateDialog owner;

    public ActionClickListener(UpdateDialog v) {
        super();
        owner = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The cast fails unless the callback is an UpdateCallback, whose file and name are passed
        // to install.
        UpdateCallback b = (UpdateCallback) owner.callback;
        UpdateInstaller.install(b.file, b.name);
    }

}
