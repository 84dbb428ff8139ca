/*
 * Shared RxJava Action that does nothing; wrapperNoError passes it to doOnComplete.
 */
package app.data.remote;

import io.reactivex.functions.Action;

public final class NoopRunnable implements Action {
    public static final NoopRunnable instance = new NoopRunnable();
    @Override
    public final void run() { }
}
