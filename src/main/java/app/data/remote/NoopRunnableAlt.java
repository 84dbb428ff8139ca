/*
 * Shared do-nothing RxJava Action used in the doOnComplete step of wrapper.
 */
package app.data.remote;

import io.reactivex.functions.Action;

public final class NoopRunnableAlt implements Action {
    public static final NoopRunnableAlt instance = new NoopRunnableAlt();
    @Override
    public final void run() { }
}
