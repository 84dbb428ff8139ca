/*
 * Shared onErrorResumeNext function that turns a caught Throwable back into an error Observable,
 * re-emitting it unchanged.
 */
package app.data.remote;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class ErrorMapper implements Function {
    public static final ErrorMapper instance = new ErrorMapper();

    @Override
    public final Object apply(Object err) {
        return Observable.error((Throwable) err);
    }
}
