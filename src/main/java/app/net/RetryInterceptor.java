package app.net;

import g.a0;
import g.e0;
import g.i0;
import g.m0.h.g_2;

import java.io.IOException;

public class RetryInterceptor implements a0 {

    public int retryCount = 0;

    public RetryInterceptor(int maxRetry) {

    }

    @Override
    public i0 a(a0.a chain) throws IOException {
        g_2 realChain = (g_2) chain;
        i0 response = null;
        e0 request = realChain.f;
        response = realChain.b(request);
        while (!response.f() && retryCount < 0) {
            ++retryCount;
            System.out.println("retryNum=" + retryCount);
            response = realChain.b(request);
        }

        return response;
    }
}
