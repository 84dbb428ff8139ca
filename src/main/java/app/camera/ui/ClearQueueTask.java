package app.camera.ui;

/**
 * Empties each decode thread's queue and queues a destroy request.
 */
public final class ClearQueueTask implements Runnable {

    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        int size = scanController.decodeThreads.size();
        // a destroy request ends each decode thread's loop
        DecodeRequest decodeRequest = new DecodeRequest(null, true, null, false);
        for (int i = 0; i < size; i++) {
            DecodeThread decodeThread = scanController.decodeThreads.get(i);
            // drained one by one so each queued bitmap is recycled
            for (DecodeRequest queued; (queued = decodeThread.queue.poll()) != null; ) {
                if (queued.bitmap != null) {
                    queued.bitmap.recycle();
                }
            }
            decodeThread.enqueue(decodeRequest);
        }
    }

    public ClearQueueTask(ScanController owner) {
        this.owner = owner;
    }
}
