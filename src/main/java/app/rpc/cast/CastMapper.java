/*
 * An RxJava mapping function that treats each input as a Response, passes it with the stored
 * target class to AppUtils.copyToNewInstance, and returns the result cast to ResponseType.
 */
package app.rpc.cast;

import app.usecase.ResponseType;
import app.util.AppUtils;
import io.reactivex.functions.Function;

import rpc.core.model.Response;

public final class CastMapper implements Function {
    public final Class targetClass;

    public CastMapper(Class targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public final Object apply(Object o) {
        return (ResponseType) AppUtils.copyToNewInstance((Response) o, targetClass);
    }
}
