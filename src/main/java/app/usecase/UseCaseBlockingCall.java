package app.usecase;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Builds the use case's observable, waits on the calling thread until it finishes, then returns
 * its value or throws.
 */
public final class UseCaseBlockingCall implements Callable<Object> {
    public final UseCase useCase;
    public final Object params;

    public UseCaseBlockingCall(final UseCase useCase, final Object params) {
        this.useCase = useCase;
        this.params = params;
    }

    @Override
    public final Object call() {
        final d.a.e_2 buildUseCaseObservable = this.useCase.buildUseCaseObservable(this.params);
        Objects.requireNonNull(buildUseCaseObservable);
        final d.a.n.d.b_2 blockingObserver = new d.a.n.d.b_2();
        buildUseCaseObservable.a(blockingObserver);
        final long getCount = blockingObserver.getCount();
        // Waiting is skipped when the count is already zero; an interrupt disposes the observer
        // before rethrowing.
        if (getCount != 0L) {
            try {
                blockingObserver.await();
            }
            catch (InterruptedException ex) {
                blockingObserver.dispose();
                throw d.a.n.i.b_2.a(ex);
            }
        }
        // A recorded error takes precedence; no error and no value gives NoSuchElementException.
        final Throwable error = blockingObserver.f;
        if (error == null) {
            final Object value = blockingObserver.e;
            if (value != null) {
                return value;
            }
            throw new NoSuchElementException();
        }
        else {
            throw d.a.n.i.b_2.a(error);
        }
    }
}
