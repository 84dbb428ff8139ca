package app.player.api;

/**
 * Playback control contract; it fixes no required order between prepare, start, play and release.
 */
public interface MediaPlayerControl {
    void play();

    void pause();

    void stop();

    void setVolume(float v);

    void prepare();

    void seekToStart();

    void release();

    void start();
}
