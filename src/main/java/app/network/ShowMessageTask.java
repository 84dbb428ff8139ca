/*
 * Runnable that shows its message as a toast through AppUtils; JsonRequests posts it to a
 * main-looper handler so the toast is shown on the UI thread.
 */
package app.network;

import android.content.Context;

import app.util.AppUtils;

public class ShowMessageTask implements Runnable {
    public final Context context;
    public final String message;

    public ShowMessageTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showToast(context, message);
    }

}
