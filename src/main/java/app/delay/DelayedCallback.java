/*
 * Callbacks for a countdown; onCancel is optional and does nothing by default.
 */
package app.delay;

public interface DelayedCallback {
    void onFinish();

    default void onCancel() {
    }
}
