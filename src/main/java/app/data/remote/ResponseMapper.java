/*
 * Flat-map step that lets a response through only when it is non-null and marked successful.
 */
package app.data.remote;

import com.hd.rx.data.NetworkException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import rpc.core.model.Response;

import java.util.NoSuchElementException;

public class ResponseMapper<T extends Response> implements Function<T, Observable<T>> {
    @Override
    public Observable<T> apply(T t) throws Exception {
        // A null item becomes NoSuchElementException, and a response with success false becomes a
        // NetworkException that carries that response.
        if (t == null)
            return Observable.error(new NoSuchElementException());

        if (!t.success) {
            return Observable.error(new NetworkException(t));
        }
        return Observable.just(t);
    }

}
