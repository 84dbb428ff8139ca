/*
 * Callable used by wrapperNoError: it applies the Converter to the service's casted facade and
 * returns the result, doing the same work as CallableRequest.
 */
package app.data.remote;

import rpc.core.model.Converter;

import java.util.concurrent.Callable;

public final class CastingCallable implements Callable {
    public CastingCallable(BaseNetworkService service, Converter request) {
        this.service = service;
        this.request = request;
    }

    public final BaseNetworkService service;
    public final Converter request;

    @Override
    public final Object call()  {
        return request.convert(service.getCastedFacade());
    }
}
