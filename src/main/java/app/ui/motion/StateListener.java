/*
 * Callback pair notified with the source at start and at end.
 */
package app.ui.motion;

public interface StateListener<S> {

	void onStart(S source);

	void onEnd(S source);
}
