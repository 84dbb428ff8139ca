/*
 * Dialog key listener, shared through one static instance, that consumes Back key events and lets
 * every other key go to default handling.
 */
package app.camera.cache;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    public static final BackKeyBlocker instance = new BackKeyBlocker();

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
