/*
 * Starts the given intent from the owner's activity when run, so the launch can be posted and
 * performed later.
 */
package app.camera.ui;

import android.content.Intent;

public final class StartActivityTask implements Runnable {
    public final ScanController owner;
    public final Intent intent;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        Intent intent = this.intent;
        scanController.activity.startActivity(intent);
    }

    public StartActivityTask(ScanController owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }
}
