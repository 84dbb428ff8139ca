package app.camera.lifecycle;

public interface CameraStateListener {
    void onRelease();

    /**
     * Optional hook (bottom edge pulled: load the next page), so implementers only need onRelease.
     */
    default void onLoadMore() {
    }
}
