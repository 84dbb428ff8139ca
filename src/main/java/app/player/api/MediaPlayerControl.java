package app.player.api;

/**
 * Camera control contract; it fixes no required order between setUp, start, resetZoom and destroy.
 */
public interface MediaPlayerControl {
    void resetZoom();

    void turnTorchOn();

    void stop();

    void setZoom(float v);

    void destroy();

    void setUp();

    void turnTorchOff();

    void start();
}
