package app.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    public int retryCount = 0;

    public RetryInterceptor(int maxRetry) {

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        response = chain.proceed(request);
        while (!response.isSuccessful() && retryCount < 0) {
            ++retryCount;
            System.out.println("retryNum=" + retryCount);
            response = chain.proceed(request);
        }

        return response;
    }
}
