/*
 * Refreshes the counters, clears stopped and busy, and calls clearQueueAndReset. It schedules a
 * restart only when HdNetwork.useTestServer is set.
 */
package app.camera.ui;

import app.network.HdNetwork;

public final class ResumeTask implements Runnable {
    public final ScanController owner;
    public final int delay;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        scanController.updateCounters();
        scanController.stopped = false;
        scanController.busy = false;
        scanController.clearQueueAndReset();
        // When the flag is false, scanning resumes without a scheduled restart.
        if (HdNetwork.useTestServer) {
            scanController.scheduleRestart();
        }
    }

    public ResumeTask(ScanController owner, int delay) {
        this.owner = owner;
        this.delay = delay;
    }
}
