package app.update2;

import android.content.DialogInterface;

public class InstallClickListener implements DialogInterface.OnClickListener {

    public final UpdateState owner;

    public InstallClickListener(UpdateState v) {
        super();
        owner = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any install failure is swallowed, so the dialog closes with no error shown.
        try {
            UpdateInstaller.install(owner.apkFile, owner.fileName);
        } catch ( Exception ignore ) { }
    }
}
