/*
 * OkHttp callback that writes a response body to savePath and reports the outcome to a
 * DownloadListener on the main thread through DownloadManager.handler. A transport failure becomes
 * onCancel when the call was canceled and onError otherwise. Byte progress is not reported here;
 * it comes from whatever source the response body supplies, such as ProgressResponseBody.
 */
package app.update.download;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadCallback implements Callback {

    public final DownloadListener listener;
    public final String savePath;

    public FileDownloadCallback(DownloadManager downloadManager, DownloadListener downloadListener,
            String path) {
        listener = downloadListener;
        savePath = path;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        Log.e(DownloadManager.tag, "onFailure:" +e.toString());
        DownloadManager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    listener.onCancel();
                } else {
                    listener.onError(e.toString());
                }
            }
        });



    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        InputStream is = null;
        byte[] buf = new byte[2048];

        FileOutputStream fos = null;
        // The parent directory is the path up to and including the last slash: for
        // /sdcard/up/a.apk it is /sdcard/up/.
        File dir = new File(savePath.substring(0, savePath.lastIndexOf("/") + 1));
        File file = new File(savePath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A creation failure is only printed; if the file still cannot be written, opening the
        // stream below throws and the catch reports onError.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {

            is = response.body().source().inputStream();
            response.body().contentLength();

            // Opening the stream truncates any earlier content, so a second download to the same
            // path overwrites rather than appends.
            fos = new FileOutputStream(file);

            int len = 0;
            // Copies in 2048-byte chunks; each read through the body source is what produces
            // progress events when that source counts bytes.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            // 通知UI,下载完成

            DownloadManager.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(savePath);
                }
            });
        } catch (final Exception e) {

            DownloadManager.handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(DownloadManager.tag, "onFailure:"+e.getMessage());
                    // Only an exception whose message is exactly "Socket closed" counts as a
                    // cancel; every other failure, including a failed file write, is an error.
                    if ("Socket closed".equals(e.getMessage())) {
                        listener.onCancel();
                    } else {
                        listener.onError(e.toString());
                    }
                }
            });
        }

        finally {
            // Both streams are closed whatever the outcome, and close failures are ignored.
            if (is != null) try {
                is.close();
            } catch (IOException ignored) {
            }
            if (fos != null) try {
                fos.close();
            } catch (IOException ignored) {
            }
        }

    }
}
