/*
 * ResponseBody that passes length and type through from the wrapped body but hands out a source
 * wrapped in ProgressSource, so each read of the content posts a progress event to the listener on
 * the main thread.
 */
package app.update.download;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody originalBody;
    public final DownloadListener listener;
    public BufferedSource bufferedSource;
    public Handler handler = new Handler(Looper.getMainLooper());

    public ProgressResponseBody(ResponseBody responseBody, DownloadListener downloadListener) {

        originalBody = responseBody;
        listener = downloadListener;
    }

    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller shares one buffered source and one running byte
        // count.
        if (bufferedSource == null) {
            BufferedSource source = originalBody.source();
            bufferedSource = okio.Okio.buffer(new ProgressSource(this, source));
        }

        return bufferedSource;
    }

}
