/*
 * Okio source that counts the bytes passing through each read and posts the running total, the
 * wrapped body's content length and an end flag to the body's listener on its main-thread handler.
 */
package app.update.download;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

public class ProgressSource extends ForwardingSource {

    public long bytesRead = 0;

    public final ProgressResponseBody body;

    public ProgressSource(ProgressResponseBody responseBody, Source source) {
        super(source);
        body = responseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytes = delegate().read(sink, byteCount);
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        bytesRead += bytes == -1L ? 0L : bytes;
        // One runnable is posted per read, including the final one returning -1 with done true;
        // bytesRead is read when it runs, so it may show a later total.
        body.handler.post(new Runnable() {
            @Override
            public void run() {
                body.listener.onProgress(bytesRead, body.originalBody.contentLength(), bytes == -1L);
            }
        });

        return bytes;
    }

}
