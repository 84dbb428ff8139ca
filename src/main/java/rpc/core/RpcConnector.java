/*
 * Builds or reuses the ServiceImpl singleton for an app context and publishes it as
 * ProxyCache.handle, which BaseNetwork reads to create facade proxies.
 */
package rpc.core;

import android.content.Context;

import rpc.core.proxy.Service;
import rpc.core.proxy.ServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RpcConnector {
    /**
     * 默认重试策略
     */
    public static final Policy defaultPolicy = new RetryPolicy(60000,0,1);
    /**
     * 接口重试策略
     */
    public static final Map<String, Policy> policies = new HashMap<>();

    public Context context;

    public static RpcConnector instance;

    public static RpcConnector getInstance() {
        // Throws NullPointerException with this message while the static instance is still unset.
        Objects.requireNonNull(instance, "RpcConnector must init in Application");
        return instance;
    }

    public RpcConnector(Context context) {
        this.context = context;
        Service service;
        // Same lock that BaseNetwork takes to read ServiceImpl.instance, so at most one
        // ServiceImpl is created and readers see it.
        synchronized (ServiceImpl.class) {
            if (ServiceImpl.instance == null) {
                ServiceImpl.instance = new ServiceImpl(context);
            }
            service = ServiceImpl.instance;
        }
        // Replaces any earlier handle; proxies already in ProxyCache.cache keep the handler they
        // were built with.
        ProxyCache.handle = new ServiceHandle(service);
    }
}
