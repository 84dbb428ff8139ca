/*
 * Runnable that shows a fixed message through AppUtils.showToast with the check's context. The
 * dispatcher posts it on the check's main-thread handler, so the toast appears on the UI thread.
 */
package app.check;

import app.util.AppUtils;

public class ToastTask implements Runnable {

    public final CheckBase base;
    public final String message;

    public ToastTask(CheckBase base, String message) {
        this.base = base;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showToast(base.context, message);
    }
}
