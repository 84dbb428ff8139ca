/*
 * Serves as a flatMap step that checks each item is non-null and wraps it in a one-item
 * Observable, so items pass through unchanged.
 */
package app.usecase;

import java.util.Objects;

public final class DurationMapper implements io.reactivex.functions.Function {
    public final long startTime;

    public DurationMapper(final long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final Object apply(final Object operationStartTimestamp) {
        // Elapsed seconds since the use case started; the result is not used further
        final long l = (System.currentTimeMillis() - this.startTime) / 1000L;
        if (UseCase.performanceDuration.get("operationDuration") != null) {
            final int value = UseCase.performanceDuration.get("operationDuration").intValue();
        }
        // A null item throws NullPointerException with the message "The item is null".
        Objects.requireNonNull(operationStartTimestamp, "The item is null");
        // Each item becomes its own single-value Observable, so flatMap re-emits it as is.
        return io.reactivex.Observable.just(operationStartTimestamp);
    }
}
