/*
 * Re-sends a request while the response is not 2xx, up to maxRetry extra attempts, and returns the
 * last response received.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    public int retryCount = 0;
    public final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        response = chain.proceed(request);
        // The counter lives on the instance and is not reset within intercept. Example: maxRetry 2
        // and three 503 replies give three attempts, and the third 503 is returned.
        while (!response.isSuccessful() && retryCount < maxRetry) {
            ++retryCount;
            System.out.println("retryNum=" + retryCount);
            // OkHttp requires the previous response to be closed before proceed may be called
            // again on the chain.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
