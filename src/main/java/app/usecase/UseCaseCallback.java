/*
 * Hooks for start, messages and completion; every method defaults to doing nothing.
 */
package app.usecase;

public interface UseCaseCallback {

    default void onComplete() {}

    default void onMessage(final String p0, final String p1) {}

    default void onStart() {}
}
