/*
 * Wraps a CameraController built from the given activity, callback, texture view and trace flag,
 * and forwards each of its eight MediaPlayerControl calls to it unchanged. Other tasks in this
 * package reach the controller through the public delegate field. Replacing that field swaps the
 * camera behind all of them.
 */
package app.camera.ui;

import android.app.Activity;
import android.view.TextureView;

import app.camera.touch.CameraController;
import app.player.api.MediaPlayerControl;
import app.player.api.PlayerCallback;

public class CameraControlProxy implements MediaPlayerControl {

    /**
     * Set in the constructor and public, so the restart and stop tasks call start and stop on it
     * directly.
     */
    public MediaPlayerControl delegate;

    public CameraControlProxy(Activity activity, PlayerCallback callback, TextureView textureView, boolean enableTrace) {
        delegate = new CameraController(activity, callback, textureView, enableTrace);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void resetZoom() {
        delegate.resetZoom();
    }

    @Override
    public void turnTorchOn() {
        delegate.turnTorchOn();
    }

    @Override
    public void turnTorchOff() {
        delegate.turnTorchOff();
    }

    @Override
    public void setUp() {
        delegate.setUp();
    }

    @Override
    public void setZoom(float zoom) {
        delegate.setZoom(zoom);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }
}
