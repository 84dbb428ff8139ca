package app.update.download;

import g.Handshake;
import g.Headers;
import g.Interceptor;
import g.Request;
import g.Response;
import g.m0.g.Exchange;
import g.m0.h.RealInterceptorChain;

import java.io.IOException;

import okhttp3.Protocol;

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
        // progress-reporting responsebody
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Response response = realChain.proceed(realChain.request);
        Request request = response.request;
        Protocol protocol = response.protocol;
        int code = response.code;
        String message = response.message;
        Handshake handshake = response.handshake;
        Headers.Builder headersBuilder = response.headers.newBuilder();
        Response networkResponse = response.networkResponse;
        Response cacheResponse = response.cacheResponse;
        Response priorResponse = response.priorResponse;
        long sentRequestAtMillis = response.sentRequestAtMillis;
        long receivedResponseAtMillis = response.receivedResponseAtMillis;
        Exchange exchange = response.exchange;
        // Every other field is copied unchanged, so status, headers, handshake and timing match
        // the original response.
        ProgressResponseBody body = new ProgressResponseBody(response.body, listener);
        // A response with a negative code or a missing request, protocol or message ends in
        // IllegalStateException and is not returned.
        if (code < 0) {
            throw new IllegalStateException("code < 0: " + code);
        }
        if (request == null) {
            throw new IllegalStateException("request == null");
        }
        if (protocol == null) {
            throw new IllegalStateException("protocol == null");
        }
        if (message == null) {
            throw new IllegalStateException("message == null");
        }
        Headers headers = headersBuilder.build();
        return new Response(request, protocol, message, code, handshake, headers, body, networkResponse,
                cacheResponse, priorResponse, sentRequestAtMillis, receivedResponseAtMillis, exchange);

    }



}
