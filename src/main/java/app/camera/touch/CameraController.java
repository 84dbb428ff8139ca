/*
 * Adapts a Camera2Helper to the MediaPlayerControl interface. setUp gathers the listener, size
 * limits, camera id "0", application context, texture view, mirror flag, view size and display
 * rotation into CameraOptions, checks them, and builds the helper. start then opens the camera on
 * a new background thread. Zoom and torch calls pass through to the helper. stop and destroy shut
 * it down, and destroy also drops the helper's view, host and context. setUp must run before start
 * or stop.
 */
package app.camera.touch;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.TextureView;

import app.player.api.MediaPlayerControl;
import app.player.api.PlayerCallback;

import java.util.Objects;

/**
 * Drives Camera2Helper through MediaPlayerControl. setUp builds the helper and start opens it.
 */
public class CameraController implements MediaPlayerControl {
    /**
     * Null until setUp runs. The zoom and torch methods return early on null, but start and stop
     * do not check.
     */
    public Camera2Helper camera;
    public PlayerCallback listener;
    public Activity activity;
    public TextureView textureView;
    public boolean mirrored = false;

    // 构造函数接收必要参数
    public CameraController(Activity act, PlayerCallback listener, TextureView textureView, boolean mirrored) {
        this.listener = listener;
        this.textureView = textureView;
        this.activity = act;
        this.mirrored = mirrored;
    }

    @Override
    public void destroy() {
        if (camera != null) {
            // shutdown runs first, while the helper still holds its view and context. Clearing
            // textureView afterwards makes a later start skip opening.
            camera.shutdown();
            camera.textureView = null;
            camera.host = null;
            camera.context = null;
        }

    }

    @Override
    public void setZoom(float zoom) {
        if (camera != null) {
            camera.setZoom(zoom);
        }
    }

    @Override
    public void setUp() {
        // The mirror flag passed to the constructor becomes isFrontCamera. The view size is read
        // now, so a view that has not been laid out yet reports 0 by 0.
        app.camera.touch.Camera2Helper.CameraOptions builder = new Camera2Helper.CameraOptions();
        builder.host = listener;

        // 设置预览尺寸
        builder.maxSize = new Point(1920, 1080);
        builder.minSize = new Point(1280, 720);
        // 使用ID为"0"的摄像头
        builder.cameraId = "0";
        builder.context = activity.getApplicationContext();

        builder.textureView = textureView;

        builder.isFrontCamera = mirrored;
        // 设置预览视图大小
        builder.aspectPoint = new Point(textureView.getWidth(), textureView.getHeight());
        // 设置显示屏的旋转角度
        builder.displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if (builder.aspectPoint == null) {
            Log.e("Camera2Helper", "previewViewSize is null, now use default previewSize");
        }
        if (builder.host == null) {
            Log.e("Camera2Helper", "camera2Listener is null, callback will not be called");
        }
        // A missing texture view fails here with NullPointerException, before the helper is built.
        Objects.requireNonNull(builder.textureView, "you must preview on a textureView or a surfaceView");
        // The largest size must be at least the smallest in both width and height. With 1920x1080
        // against 1280x720, 1920 >= 1280 and 1080 >= 720, so the check passes.
        if (builder.maxSize != null && builder.minSize != null) {
            if (builder.maxSize.x < builder.minSize.x
                    || builder.maxSize.y < builder.minSize.y) {
                throw new IllegalArgumentException("maxPreviewSize must greater than minPreviewSize");
            }
        }
        this.camera = new Camera2Helper(builder);
    }

    @Override
    public void start() {
        // Requires setUp first. With camera null, synchronized throws.
        synchronized (camera) {
            // Skips when a device is already open or the view was detached by destroy().
            if (camera.cameraDevice == null && camera.textureView != null) {
                // Each start that opens the camera makes and starts a new HandlerThread, and the
                // helper's handler is bound to its looper.
                camera.backgroundThread = new HandlerThread("CameraBackground");
                camera.backgroundThread.start();
                camera.backgroundHandler = new Handler(camera.backgroundThread.getLooper());
                // If the surface already exists, opening is posted to the view 100 ms later.
                // Otherwise the helper's surfaceTextureListener is installed on the view.
                if (camera.textureView.isAvailable()) {
                    // 隔一段时间再执行
                    camera.textureView.postDelayed(new CameraOpenTask(camera), 100L);
                } else {
                    camera.textureView.setSurfaceTextureListener(camera.surfaceTextureListener);
                }
            }
        }
    }

    @Override
    public void resetZoom() {
        if (camera == null) {
            return;
        }
        // Sets the stored level back to defaultZoom before applying it, so later zoom steps start
        // from the default.
        camera.zoomLevel = camera.defaultZoom;
        camera.setZoom(camera.zoomLevel);
    }

    @Override
    public void turnTorchOn() {
        if (camera == null) {
            return;
        }
        camera.setTorch(true);
    }

    @Override
    public void stop() {
        // Requires setUp to have run, since camera is dereferenced directly.
        camera.shutdown();
    }

    @Override
    public void turnTorchOff() {
        if (camera == null) {
            return;
        }
        camera.setTorch(false);
    }

}
