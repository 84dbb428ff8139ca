/*
 * Wraps a listener's onStart in a Runnable so it can be posted or run elsewhere; the manager
 * argument is not kept.
 */
package app.update.download;

public class DownloadStartRunnable implements Runnable {

    public final DownloadListener listener;

    public DownloadStartRunnable(DownloadManager downloadManager, DownloadListener downloadListener) {
        listener = downloadListener;
    }


    @Override
    public void run() {
        listener.onStart();
    }
}
