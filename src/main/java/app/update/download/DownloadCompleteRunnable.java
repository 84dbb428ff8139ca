package app.update.download;

/**
 * Running this calls onStart on the listener, not onComplete.
 */
public class DownloadCompleteRunnable implements Runnable {

    public final DownloadListener listener;

    public DownloadCompleteRunnable(DownloadManager downloadManager, DownloadListener downloadListener) {
        listener = downloadListener;
    }


    @Override
    public void run() {
        listener.onStart();
    }
}
