/*
 * Base for the image checks. It holds the Android context and a handler bound to the main looper,
 * so subclasses can call showMessage from any thread and the toast is still created on the UI
 * thread.
 */
package app.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public abstract class CheckBase {

    public Context context;

    public Handler handler = new Handler(Looper.getMainLooper());

    public CheckBase(Context context) {
        this.context = context;
    }

    public void showMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
