package app.text.html.load;

/**
 * Work that can be stopped before it reaches its view.
 */
public interface Cancelable {
    void cancel();
}
