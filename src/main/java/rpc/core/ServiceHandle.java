/*
 * Wraps a Service so it can be stored as ProxyCache.Handle; BaseNetwork casts it back.
 */
package rpc.core;

import rpc.core.proxy.Service;

public final class ServiceHandle implements ProxyCache.Handle {
    public final Service service;

    public ServiceHandle(Service service) {
        this.service = service;
    }
}
