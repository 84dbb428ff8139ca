/*
 * Lazily created shared registry holding the RpcConfig and the interceptors RpcInvocationHandler
 * runs around each request. config must be assigned before any proxy is built.
 */
package rpc.core.proxy;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class InterceptorRegistry {
    public static InterceptorRegistry instance;
    public RpcConfig config;
    public List<Interceptor> interceptors = new LinkedList<>();

    /**
     * Synchronized so concurrent first calls create one instance; the context of later calls is
     * ignored.
     */
    public static synchronized InterceptorRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new InterceptorRegistry(context);
        }
        return instance;

    }

    public InterceptorRegistry(Context context) {
    }
}
