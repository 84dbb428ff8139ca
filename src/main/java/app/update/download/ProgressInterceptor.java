package app.update.download;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * Passes the request on unchanged and rebuilds only the response, whose body is wrapped so that
 * reading it reports progress to the listener.
 */
public class ProgressInterceptor implements Interceptor{


    public final DownloadListener listener;

    public ProgressInterceptor(DownloadManager downloadManager, DownloadListener downloadListener) {
        listener = downloadListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Rewrite the response building a new object that replaces the body with the
        // progress-reporting responsebody; status, headers, handshake and timing stay as they are.
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }



}
