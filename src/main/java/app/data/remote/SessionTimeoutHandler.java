/*
 * doOnError callback that tells its service when a session has expired; it only observes the
 * error, so the error still reaches later operators.
 */
package app.data.remote;

import com.hd.rpc.MqServerException;

import io.reactivex.functions.Consumer;

public final class SessionTimeoutHandler implements Consumer {
    public SessionTimeoutHandler(BaseNetworkService service) {
        this.service = service;
    }

    public final BaseNetworkService service;

    @Override
    public final void accept(Object err) {
        // Any other Throwable, or an MqServerException with a different code, is ignored.
        Throwable throwable = (Throwable) err;
        // Error code 2000 marks an expired session
        if (throwable instanceof MqServerException && ((MqServerException) throwable).getCode() == 2000) {
            service.sessionTimeOut();
        }
    }
}
