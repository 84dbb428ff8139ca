package app.camera.lifecycle;

public interface CameraStateListener {
    void onRelease();

    /**
     * Optional hook, so implementers only need onRelease.
     */
    default void onRestart() {
    }
}
