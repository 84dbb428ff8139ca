/*
 * Holds state shared by the download classes: a main-thread Handler that FileDownloadCallback uses
 * to post listener calls, the log tag, a map from owner objects to OkHttp calls, a static instance
 * slot, and a default task and listener whose callbacks all do nothing.
 */
package app.update.download;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;

import java.util.HashMap;

public class DownloadManager {

    public static final String tag = "b";

    public DownloadTask task = new DownloadTask();
    public static DownloadManager instance;

    public static HashMap<Object, Call> callbacks = new HashMap<>();
    public static Handler handler = new Handler(Looper.getMainLooper());

    public DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long current, long total, boolean done) {
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(String path) {
        }
    };

}
