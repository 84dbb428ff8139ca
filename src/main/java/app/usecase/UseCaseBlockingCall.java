/*
 * A Callable that builds the use case's Observable from the stored params and blocks the calling
 * thread until the first value. This lets UseCase run it through Observable.fromCallable on a
 * worker thread.
 */
package app.usecase;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class UseCaseBlockingCall implements Callable<Object> {
    public final UseCase useCase;
    public final Object params;

    public UseCaseBlockingCall(final UseCase useCase, final Object params) {
        this.useCase = useCase;
        this.params = params;
    }

    @Override
    public final Object call() {
        final io.reactivex.Observable buildUseCaseObservable = this.useCase.buildUseCaseObservable(this.params);
        // If a subclass returns null, this line throws NullPointerException before blockingFirst
        // is reached.
        Objects.requireNonNull(buildUseCaseObservable);
        // Waits for the first value; an error is rethrown, and no value gives NoSuchElementException.
        return buildUseCaseObservable.blockingFirst();
    }
}
