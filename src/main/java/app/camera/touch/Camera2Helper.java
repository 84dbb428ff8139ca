/*
 * Runs a Camera2 preview for a scanning activity. Opening a camera picks a camera ID and a preview
 * size, fits the TextureView with a matrix, and then opens the device with a callback on
 * backgroundHandler. When the device opens, one repeating request feeds both the TextureView
 * surface and a YUV ImageReader. The reader's listener copies frames and passes some of them to
 * the host activity's executor for decoding. The methods share state through public fields:
 * cameraLock orders opening and releasing, previewRequestBuilder is reused by the torch, the
 * autofocus handling and preview restarts, and host is cast to Camera2Activity wherever it is
 * used. setupCamera must succeed before the device opens, because onOpened reads previewSize and
 * imageReader.
 */
package app.camera.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import app.camera.ui.ClearPreviewTask;
import app.camera.ui.FrameDecodeTask;
import app.camera.ui.ResultDecodeOperator;
import app.camera.ui.ScanController;
import app.camera.ui.SetBitmapTask;
import app.device.DeviceInfo;
import app.player.api.PlayerCallback;

import com.hd.qrcode.app.camera.Camera2Activity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class Camera2Helper {

    private static final String TAG = "Camera2Helper";

    /**
     * Static, so the constructor's device-specific change to 38 stays in effect for every helper
     * created after it in the process.
     */
    public static float defaultZoom = 30f;
    /**
     * Static: once a front-camera helper clears it, it stays false for every later instance unless
     * something sets it again.
     */
    public static boolean manualFocus = true;
    public static boolean enableDebug = false;
    /**
     * Set only when setupCamera succeeds; openCamera opens a device only when this is non-null.
     */
    public String cameraId;
    /**
     * Chosen by setupCamera from the stream sizes; onOpened sizes the texture buffer with it, and
     * configureTransform scales against it.
     */
    public Size previewSize;
    /**
     * Size of the ImageReader, and the frame size handed to each FrameDecodeTask.
     */
    public Size captureSize;
    public TextureView textureView; //extends View
    public PlayerCallback host;
    /**
     * Expected to be a Surface.ROTATION_* value (0 to 3); configureTransform multiplies it by 90
     * and rotates by it.
     */
    public int displayRotation;
    public ImageReader imageReader;
    /**
     * Single permit. openCamera takes it before requesting the device, and the first device state
     * callback (or a failed request) gives it back, so releaseCamera waits for a pending open to
     * settle.
     */
    public Semaphore cameraLock = new Semaphore(1);
    public Context context;
    public CameraCharacteristics cameraCharacteristics;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /**
     * Target aspect ratio for the preview size; when null, the largest allowed size sets the
     * ratio.
     */
    public Point aspectPoint;
    /**
     * Upper and lower pixel bounds (x is width, y is height) for preview sizes; a null bound is
     * not applied.
     */
    public Point maxSize;
    public Point minSize;
    public ZoomTouchListener zoomController;
    /**
     * Last value given to setZoom; onOpened applies it again when a device opens.
     */
    public float zoomLevel = defaultZoom;
    /**
     * Built in onOpened and then mutated by setTorch and the autofocus callback; a change takes
     * effect only when the builder is rebuilt into a repeating request.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;
    public String preferredCameraId;
    public int sensorOrientation;
    /**
     * Reacts to the autofocus state in each result. Both locked states cancel the trigger, return
     * to continuous-picture AF and restart the preview. A passive scan resets the AE, AWB and AF
     * modes on the builder without resending it, so those changes apply from the next build.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        private void process(CaptureResult result) {
            Integer aeState = (Integer) result.get(CaptureResult.CONTROL_AF_STATE);
            Log.d("cam", "CONTROL_AF_STATE: " + aeState);
            if (aeState == null) {
                return;
            }

            // States other than the three listed, and PASSIVE_FOCUSED itself, leave the builder
            // untouched.
            switch (aeState) {
                case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED: {
                    Log.d(TAG, "process: start normal preview");
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                            CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    startPreview();
                    break;
                }
                case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN: {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    break;
                }
                case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED: {
                    break;
                }
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            Log.d(TAG, "onCaptureProgressed: ");
            // Partial results go through the same handling, so a locked state can restart the
            // preview here and again on completion.
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Log.d(TAG, "onCaptureCompleted: ");
            process(result);
        }

    };

    public boolean isFrontCamera = false;
    /**
     * Last state set by setTorch on an open session; the flash button and icon read it.
     */
    public boolean torchOn = false;
    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable: ");
            // The texture becoming available is what starts a camera open on this path.
            openCamera(Camera2Helper.this);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureSizeChanged: ");
            // Always passes the shorter side first, so 1920x1080 and 1080x1920 both give
            // configureTransform(1080, 1920).
            if (width > height) {
                configureTransform(height, width);
            } else {
                configureTransform(width, height);
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "onSurfaceTextureDestroyed: ");
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    public CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice mCameraDevice) {
            // Returns the permit taken in openCamera, so a releaseCamera waiting on cameraLock can
            // go ahead once the device is known.
            cameraLock.release();
            cameraDevice = mCameraDevice;

            // create the preview session on the texture and the image reader
            try {
                SurfaceTexture texture = textureView.getSurfaceTexture();
                // Sizes the texture's buffers to previewSize, so the camera stream written to this
                // surface has that size.
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                Surface surface = new Surface(texture);
                previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                if (manualFocus) {
                    // Replaces the continuous AF mode set just above with AF off and a fixed lens
                    // focus distance; the later set wins.
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                    previewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 13.0f);
                }
                previewRequestBuilder.addTarget(surface);
                // Each request target must also appear in the session's output list passed to
                // createCaptureSession below.
                previewRequestBuilder.addTarget(imageReader.getSurface());
                previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
                // Session setup is asynchronous: sessionStateCallback.onConfigured starts the
                // repeating preview once it is ready.
                cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), sessionStateCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                // On failure the device stays open without a session; the host setup below still
                // runs.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (host != null) {
                Camera2Activity activity = (Camera2Activity) host;
                Log.i("MainActivity", "onCameraOpened:  previewSize = " + previewSize.getWidth() + "x" + previewSize.getHeight());
                // The scan controller is created on the first open only; later reopens keep it.
                if (activity.cameraController == null) {
                    ScanController operator;
                    if (!activity.decodeMode) {
                        // The plain controller is used unless the activity is in decode mode.
                        operator = new ScanController(activity, activity.cameraControl, false);
                    } else {
                        operator = new ResultDecodeOperator(activity, activity.cameraControl);
                    }
                    activity.cameraController = operator;
                    // The loading view shown in onCreate and the mode tabs go to the controller.
                    operator.loadingView = activity.loadingView;
                    activity.bottomPanel.owner = operator;
                }
                // Clears the preview on the UI handler 250 ms after the open.
                activity.uiHandler.postDelayed(new ClearPreviewTask(activity), 250L);
                // A new single-thread executor is made on every open; the previous one is shut
                // down.
                if (activity.executor != null) {
                    activity.executor.shutdown();
                }
                activity.executor = Executors.newSingleThreadExecutor();
            }

            // A fresh zoom listener is made for each opened device, bound to the characteristics
            // from the last setupCamera.
            zoomController = new ZoomTouchListener(cameraCharacteristics, Camera2Helper.this, textureView, isFrontCamera);
            // Flagged devices always get 38; otherwise zoomLevel is used, except that values below
            // 21 become 30 (e.g. 15 becomes 30, 25 stays 25).
            zoomController.setZoom(DeviceInfo.isHuaweiDevice() ? 38 : (zoomLevel < 21 ? 30 : zoomLevel));
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice mCameraDevice) {
            Log.i(TAG, "onDisconnected: ");
            // A device that never reached onOpened gives the lock back on disconnect and error,
            // so a failed open never leaves it held; an opened one gave it back in onOpened.
            if (cameraDevice != mCameraDevice) cameraLock.release();
            // The device is closed on disconnect as well, and the field is cleared so
            // releaseCamera and shutdown treat it as gone.
            mCameraDevice.close();
            cameraDevice = null;
            if (host != null) {
                ((Camera2Activity) host).onCameraClosed();
            }
        }

        @Override
        public void onError(@NonNull CameraDevice mCameraDevice, int error) {
            Log.i(TAG, "onError: ");
            if (cameraDevice != mCameraDevice) cameraLock.release();
            mCameraDevice.close();
            cameraDevice = null;
            // Unlike onDisconnected, an error only prints a trace; the activity's onCameraClosed
            // is not called.
            if (host != null) {
                new Exception("error occurred, code is " + error).printStackTrace();
            }
        }
    };
    public CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            Log.i(TAG, "onConfigured: ");
            // A device closed before configuration finished means the session is not kept or
            // started.
            if (cameraDevice == null || session == null) {
                return;
            }

            captureSession = session;
            try {
                // Starts the repeating request that feeds both the texture and the ImageReader;
                // its results go to an empty callback.
                captureSession.setRepeatingRequest(previewRequestBuilder.build(),
                        new CameraCaptureSession.CaptureCallback() {
                        },
                        backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Log.i(TAG, "onConfigureFailed: ");
            // A failed configuration is only logged; captureSession stays null, so setTorch and
            // startPreview do nothing.
            if (host != null) {
                new Exception("configureFailed").printStackTrace();
            }
        }
    };


    /**
     * Copies the options but opens nothing; opening comes from the texture listener or a
     * CameraOpenTask. backgroundThread and backgroundHandler are not created here, and shutdown
     * dereferences backgroundThread.
     */
    public Camera2Helper(CameraOptions cameraOptions) {
        this.textureView = cameraOptions.textureView;
        this.preferredCameraId = cameraOptions.cameraId;
        this.host = cameraOptions.host;
        this.displayRotation = cameraOptions.displayRotation;
        this.aspectPoint = cameraOptions.aspectPoint;
        this.maxSize = cameraOptions.maxSize;
        this.minSize = cameraOptions.minSize;
        this.context = cameraOptions.context;
        this.isFrontCamera = cameraOptions.isFrontCamera;
        if (DeviceInfo.isHuaweiDevice()) {
            // Writes the static field, so later helpers also start from 38.
            defaultZoom = 38;
        }
        this.zoomLevel = defaultZoom;
        if (isFrontCamera) {
            manualFocus = false;
        }
    }

    /**
     * Static entry point, run either from the surface listener or from CameraOpenTask on another
     * thread.
     */
    public static void openCamera(Camera2Helper helper) {
        if (helper.context == null) {
            return;
        }

        CameraManager manager = null;
        try {
            // A null context service is caught, and a null manager ends the method quietly.
            manager = (CameraManager) helper.context.getSystemService(Context.CAMERA_SERVICE);
        } catch (NullPointerException e) {
        }

        if (manager != null) {
            try {
                // try to open preferred camera
                if (!helper.setupCamera(manager, helper.preferredCameraId)) {
                    // fallback to first camera that supports use case
                    String[] cameraIds = manager.getCameraIdList();
                    // The first camera whose setup returns true wins. Each attempt overwrites
                    // cameraCharacteristics, and setupCamera returns false only when the camera
                    // has no stream configuration map.
                    for (String cameraId : cameraIds) {
                        if (helper.setupCamera(manager, cameraId)) {

                            break;
                        }
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                if (helper.host != null) {
                    e.printStackTrace();
                }

            }

            // The transform is fitted before opening, using the view's current size, shorter side
            // first; an unmeasured view gives 0 for both sides.
            int width = helper.textureView.getWidth();
            int height = helper.textureView.getHeight();
            if (width > height) {
                helper.configureTransform(height, width);
            } else {
                helper.configureTransform(width, height);
            }

            // A null cameraId means no camera passed setup, so nothing is opened and the permit is
            // not taken.
            if (helper.cameraId != null) {

                try {
                    // Waits up to 2500 ms for the permit, which a pending open or a running
                    // releaseCamera holds. On timeout the RuntimeException is not caught here and
                    // reaches the caller.
                    if (!helper.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                        throw new RuntimeException("Time out waiting to lock camera opening.");
                    }
                    manager.openCamera(helper.cameraId, helper.deviceStateCallback, helper.backgroundHandler);
                } catch (CameraAccessException e) {
                    // No device callback will come, so the permit taken above is returned here.
                    helper.cameraLock.release();
                    if (helper.host != null) {
                        e.printStackTrace();
                    }

                } catch (InterruptedException e) {
                    // When interrupted, the permit was never taken, so it is not returned.
                    if (helper.host != null) {
                        e.printStackTrace();
                    }

                } catch (IllegalArgumentException | SecurityException e) {
                    // Invalid IDs and a missing camera permission also produce no device callback,
                    // so the permit is returned here too.
                    helper.cameraLock.release();
                    if (helper.host != null) {
                        e.printStackTrace();
                    }

                }
            }


        }
    }

    /**
     * Takes the single permit, so it waits for a pending open to reach its first callback. It
     * closes the session, then the device, then the reader, and returns the permit in finally.
     */
    public final void releaseCamera() {
        try {
            cameraLock.acquire();
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != imageReader) {
                imageReader.close();
                // The reader is dropped with the device; the next openCamera makes a new one
                // through setupCamera.
                imageReader = null;
            }
            if (host != null) {
                ((Camera2Activity) host).onCameraClosed();
            }
        } catch (InterruptedException e) {
            if (host != null) {
                e.printStackTrace();
            }
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Returns false only when the camera reports no stream configuration map; otherwise it picks
     * previewSize, creates a new ImageReader, reads the sensor orientation and records the ID,
     * then returns true. CameraAccessException from the characteristics lookup goes to the caller.
     */
    public final boolean setupCamera(CameraManager manager, String cameraId) throws CameraAccessException {

        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        // Stored before any check, so a camera that fails setup still leaves its characteristics
        // here until a later success replaces them.
        this.cameraCharacteristics = characteristics;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (null == map) {
            return false;
        }
        ArrayList<Size> sizes = new ArrayList<>(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)));

        // First reported size; it becomes previewSize only if filtering removes every size.
        Size chosenSize = sizes.get(0);

        Size[] outputSizes = sizes.toArray(new Size[0]);
        // Sorted largest first, by descending width and then by descending height.
        Arrays.sort(outputSizes, new SizeComparator(this));
        ArrayList<Size> sortedSizes = new ArrayList<>(Arrays.asList(outputSizes));
        // Iterates backwards so removing an entry never shifts the unvisited indexes. With maxSize
        // (1920,1080), 3840x2160 is removed and 1920x1080 kept; with minSize (640,480), 320x240 is
        // removed.
        for (int i = sortedSizes.size(); --i >= 0; ) {
            // get rid of sizes larger than maxSize or smaller than minSize
            if (maxSize != null && (sortedSizes.get(i).getWidth() > maxSize.x || sortedSizes.get(i).getHeight() > maxSize.y)) {
                sortedSizes.remove(i);
            } else if (minSize != null && (sortedSizes.get(i).getWidth() < minSize.x || sortedSizes.get(i).getHeight() < minSize.y)) {
                sortedSizes.remove(i);
            }
        }
        if (sortedSizes.size() == 0) {
            if (host != null) {
                Log.e(TAG, "can not find suitable previewSize, now using default");
                new Exception("can not find suitable previewSize, now using default").printStackTrace();
            }


        } else {
            chosenSize = sortedSizes.get(0);
            // The target ratio is folded to at most 1 so it compares with height/width of
            // landscape sizes. For example, aspectPoint (1080,2340) gives 0.4615.
            float screenRatio;
            if (aspectPoint != null) {
                screenRatio = (float) aspectPoint.x / (float) aspectPoint.y;
            } else {
                screenRatio = ((float) chosenSize.getWidth()) / ((float) chosenSize.getHeight());
            }
            if (screenRatio > 1) {
                screenRatio = 1 / screenRatio;
            }
            // Keeps the size whose height/width is closest to the target. Ties keep the earlier,
            // larger size because the test is strict. With target 0.4615, 1920x1080 (0.5625, off
            // by 0.101) loses to 1440x720 (0.5, off by 0.038).
            for (Size size : sortedSizes) {
                if (Math.abs(((float) size.getHeight()) / ((float) size.getWidth()) - screenRatio) < Math.abs(((float) chosenSize.getHeight()) / ((float) chosenSize.getWidth()) - screenRatio)) {
                    chosenSize = size;
                }
            }
        }
        previewSize = chosenSize;
        if (DeviceInfo.deviceModel.equals("vivo-V2047A")) {
            // captureSize is 1920x1080 whatever previewSize is chosen, so the decoder always
            // receives frames of that size.
            captureSize = new Size(1920, 1080);
        } else {
            captureSize = new Size(1920, 1080);
        }
        // At most two images can be held at once; the listener closes each one so the reader can
        // keep delivering.
        imageReader = ImageReader.newInstance(captureSize.getWidth(), captureSize.getHeight(), ImageFormat.YUV_420_888, 2);
        imageReader.setOnImageAvailableListener(new ImageListener(), backgroundHandler);
        // Kept for the orientation calculation in configureTransform.
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();

        // Assigned last, so cameraId only ever names a camera that passed setup.
        this.cameraId = cameraId;

        return true;
    }

    /**
     * Copies each YUV frame into reused arrays and hands every frameSkip-th frame to the
     * decode executor.
     */
    public class ImageListener implements ImageReader.OnImageAvailableListener {

        /**
         * Sized from the first frame and reused for every later frame. Each FrameDecodeTask
         * receives these same arrays, not copies.
         */
        public byte[] yBuffer;
        public byte[] uBuffer;
        public byte[] vBuffer;
        /**
         * Guards the allocation and copy into the shared plane arrays.
         */
        public ReentrantLock bufferLock = new ReentrantLock();

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Can return null when no new image is pending; that case returns without closing
            // anything.
            Image mImage = reader.acquireNextImage();

            if (mImage == null) {
                return;
            }

            if (host != null && mImage.getFormat() == ImageFormat.YUV_420_888) {

                Image.Plane[] planes = mImage.getPlanes();
                bufferLock.lock();
                // Each array is sized to the bytes between position and limit of its plane in the
                // first frame.
                if (yBuffer == null) {
                    yBuffer = new byte[planes[0].getBuffer().limit() - planes[0].getBuffer().position()];
                    uBuffer = new byte[planes[1].getBuffer().limit() - planes[1].getBuffer().position()];
                    vBuffer = new byte[planes[2].getBuffer().limit() - planes[2].getBuffer().position()];
                }
                Image.Plane[] planes1 = mImage.getPlanes();
                // Frames whose Y plane size differs from the first frame are not copied or
                // decoded, only closed.
                if (planes1[0].getBuffer().remaining() == yBuffer.length) {
                    planes[0].getBuffer().get(yBuffer);
                    planes[1].getBuffer().get(uBuffer);
                    planes[2].getBuffer().get(vBuffer);
                    Camera2Activity activity = (Camera2Activity) host;
                    // only every frameSkip-th frame is decoded while scanning
                    if (activity.scanState.scanning && activity.frameCount++ % Camera2Activity.frameSkip == 0) {
                        ExecutorService executor = activity.executor;
                        if (executor != null) {
                            try {
                                // The row stride goes with the data because plane rows can be
                                // padded beyond the frame width.
                                executor.execute(new FrameDecodeTask(activity, yBuffer, uBuffer, vBuffer, captureSize, planes[0].getRowStride()));
                            } catch (NullPointerException | RejectedExecutionException e) {
                            }
                        }
                    }
                }

                bufferLock.unlock();
            } else if (host != null && mImage.getFormat() == ImageFormat.JPEG) {
                // JPEG frames are decoded to a Bitmap. It is recycled when not scanning; otherwise
                // every frameSkip-th one goes to SetBitmapTask.
                ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
                byte[] jpegBuff = new byte[buffer.capacity()];
                buffer.get(jpegBuff);
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBuff, 0, jpegBuff.length, null);
                Camera2Activity activity = (Camera2Activity) host;
                if (!activity.scanState.scanning) {
                    bitmap.recycle();
                } else if (activity.frameCount++ % Camera2Activity.frameSkip == 0) {
                    ExecutorService executor = activity.executor;
                    if (executor != null) {
                        try {
                            executor.execute(new SetBitmapTask(activity, bitmap));
                        } catch (NullPointerException e) {
                        }
                    }
                }

            }


            // Closing returns the image to the reader's pool of two.
            mImage.close();
        }
    }

    /**
     * Does nothing without a session, so torchOn changes only while a session is open. AE mode is
     * set to ON in both branches because FLASH_MODE only takes effect when AE mode is ON or OFF,
     * not an auto-flash mode.
     */
    public void setTorch(boolean enable) {
        if (captureSession == null) {
            return;
        }
        torchOn = enable;

        if (enable) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }

        try {
            // The torch change persists because the updated builder replaces the repeating
            // request.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the TextureView matrix. For rotation 0 it is the identity, and for ROTATION_180 it is
     * a 180 degree turn. For ROTATION_90 and ROTATION_270 it maps the view onto the swapped
     * preview rectangle, scales to cover and rotates by 90*(rotation-2): -90 for ROTATION_90, 90
     * for ROTATION_270.
     */
    public final void configureTransform(int viewWidth, int viewHeight) {
        if (textureView == null || previewSize == null) {

            return;
        }

        Matrix matrix = new Matrix();

        RectF viewRect = new RectF(0, 0, (float) viewWidth, (float) viewHeight);
        // Preview height and width are swapped here, so the buffer rectangle is portrait for a
        // landscape stream size.
        RectF bufferRect = new RectF(0, 0, (float) previewSize.getHeight(), (float) previewSize.getWidth());

        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == this.displayRotation || Surface.ROTATION_270 == this.displayRotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Takes the larger ratio so the preview covers the view. For a 1080x1920 view and a
            // 1440x720 preview, max(1920/720, 1080/1440) = 2.667.
            float i = Math.max(((float) viewHeight) / (float) previewSize.getHeight(), ((float) viewWidth) / (float) previewSize.getWidth());
            matrix.postScale(i, i, centerX, centerY);
            matrix.postRotate((float) (90 * (this.displayRotation - 2)) % 360, centerX, centerY);
        } else if (Surface.ROTATION_180 == this.displayRotation) {
            matrix.postRotate(180.0F, centerX, centerY);
        }

        // The orientation worked out from here on is only logged; the matrix is all that is
        // applied. With sensor 90 and rotation 0, other cameras give (90-0+360)%360 = 90, and
        // camera "1" gives (90+0)%360 = 90, then (360-90)%360 = 270.
        int byteDegree = this.displayRotation * 90;
        StringBuilder append = new StringBuilder().append("configureTransform: ");
        int degrees;
        switch (this.displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = byteDegree;
                break;
        }
        int oriantation;
        if ("1".equals(cameraId)) {
            // camera "1" counts the rotation the other way round
            oriantation = (sensorOrientation + degrees) % 360;
            oriantation = (360 - oriantation) % 360;
        } else {
            oriantation = (sensorOrientation - degrees + 360) % 360;
        }
        Log.i(TAG, "getCameraOri: " +
                this.displayRotation + " " +
                oriantation + " " +
                sensorOrientation);
        Log.i(TAG, append.append(oriantation).append("  ").append(displayRotation * 90).toString());
        textureView.setTransform(matrix);
    }

    /**
     * Rebuilds the repeating request from the current builder, so builder changes made since the
     * last build take effect; without a session or builder it only logs.
     */
    public void startPreview() {
        Log.v(TAG, "startPreview");

        if (captureSession == null || previewRequestBuilder == null) {
            Log.w(TAG, "startPreview: mCaptureSession or mPreviewRequestBuilder is null");
        } else {
            try {
                CaptureRequest request = previewRequestBuilder.build();
                captureSession.setRepeatingRequest(request,
                        null,
                        backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Synchronized so concurrent calls cannot both release. With no open device it returns early,
     * and the background thread is not stopped in that case either.
     */
    public synchronized void shutdown() {
        if (cameraDevice == null) {
            return; // shutdown has already been called
        }

        // The torch is turned off while the session still exists, because releaseCamera clears it.
        setTorch(false);
        releaseCamera();

        // quitSafely lets queued messages run, and join waits for the thread to end before the
        // handler reference is cleared.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the zoom listener if setZoom comes before a device has opened, and stores the level
     * so onOpened applies it again.
     */
    public void setZoom(float value) {
        if (zoomController == null) {
            zoomController = new ZoomTouchListener(cameraCharacteristics, Camera2Helper.this, textureView, isFrontCamera);
        }
        zoomLevel = value;
        zoomController.setZoom(value);
    }

    /**
     * Plain holder that the constructor copies field by field. A null context makes openCamera
     * return at once, and null size bounds disable filtering.
     */
    public static final class CameraOptions {
        public PlayerCallback host;
        public TextureView textureView;
        public String cameraId;
        public Point aspectPoint;
        public Point maxSize;
        public Point minSize;
        public int displayRotation;
        public Context context;
        public boolean isFrontCamera =false;
    }
}
