/*
 * Callable that applies a Converter to a service's casted facade, so the network request runs on
 * whatever thread subscribes to the Observable built from it.
 */
package app.data.remote;

import rpc.core.model.Converter;

import java.util.concurrent.Callable;

public final class CallableRequest implements Callable {
    public CallableRequest(BaseNetworkService s, Converter r) {
        service = s;
        request = r;
    }

    public final BaseNetworkService service;
    public final Converter request;

    @Override
    public final Object call() {
        return request.convert(service.getCastedFacade());
    }
}
