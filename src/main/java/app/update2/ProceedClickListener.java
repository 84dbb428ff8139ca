package app.update2;

import android.content.DialogInterface;

import java.util.Objects;

public class ProceedClickListener implements DialogInterface.OnClickListener {

    public final UpdateDialog owner;

    public ProceedClickListener(UpdateDialog v) {
        super();
        owner = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A callback that is not an UpdateCallback fails the cast, and a null one throws here.
        Objects.requireNonNull((UpdateCallback) owner.callback);
    }

}
