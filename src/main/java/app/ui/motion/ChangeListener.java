/*
 * Callback that receives a source, a float factor and a show flag.
 */
package app.ui.motion;

public interface ChangeListener<S> {
    void onChange(S source, float factor, boolean show);
}
