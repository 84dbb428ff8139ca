/*
 * Callbacks a download reports through: start, byte progress with a done flag, and error, cancel
 * or completion with the saved path.
 */
package app.update.download;

public abstract class DownloadListener {

    public abstract void onStart();
    public abstract void onProgress(long current, long total, boolean done);
    public abstract void onError(String error);
    public abstract void onCancel();
    public abstract void onComplete(String path);
}
