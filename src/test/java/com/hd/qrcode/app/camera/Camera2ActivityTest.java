/*
 * Drives the camera screen end to end under Robolectric against a local stub HTTP server. Before
 * each test a fake camera, a light sensor and the camera permission are registered. launch builds
 * the activity, gives its TextureView a surface and polls until a capture session exists.
 * scanUntilScreen paints a QR code into the YUV planes that ShadowCameraFrame serves, then keeps
 * posting to the ImageReader's surface so frames flow until the activity starts a screen with a
 * component. ShadowJpegYuvImage replaces YuvImage.compressToJpeg with a JVM encoder that goes
 * through Bitmap, and the activity controller stays in a field so tests can drive later lifecycle
 * steps.
 */
package com.hd.qrcode.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.LocationManager;
import android.media.Image;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.camera.touch.Camera2Helper;
import app.camera.touch.CameraController;
import app.camera.ui.LightSensorListener;
import app.camera.ui.ScanController;
import app.network.HdNetwork;
import app.util.AppUtils;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.decode.activity.HDDecodeResultActivity;
import com.hd.qrcode.app.decode.activity.ResultFailueActivity;
import com.hd.qrcode.common.network.VerifyCodeData;
import com.hd.qrcode.common.webview.HunDunWebVewActivity;

import hdserver.StubServer;
import lib.sdk.task.TaskRunner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.objdetect.QRCodeEncoder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * The camera screen against the server stand-in: a registered camera opens, QR frames arrive
 * through the ImageReader as the camera delivers them, and each mode ends on its outcome screen.
 */
@RunWith(RobolectricTestRunner.class)
// Frames come through the ImageReader's producer surface (ShadowImageReader).
@Config(shadows = {ShadowImageReader.class, Camera2ActivityTest.ShadowCameraFrame.class,
        Camera2ActivityTest.ShadowJpegYuvImage.class})
public class Camera2ActivityTest {
    // Frame size in pixels, shared by the stream map, the shadow image's reported size, the plane
    // strides and the painted QR frame; all of these must agree or the plane indexing goes out of
    // step.
    static final int W = 1920, H = 1080;
    // Started once with port 0 so the system picks a free port, and shared by every test in the
    // class; each test uses its own code text.
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // Runs before each test: points both the HTTP client and the task runner at the server, grants
    // CAMERA, and registers camera "0" with the stream map, a 90-degree sensor orientation, a
    // 4000x3000 active array, 4x maximum zoom and two focus distances, plus a light sensor.
    @Before
    public void registerCamera() throws Exception {
        HdNetwork.baseUrl = server.url();
        TaskRunner.serviceUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics scc = shadowOf(cc);
        scc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streamMap());
        scc.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        scc.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        scc.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        scc.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        scc.set(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE, 0.2f);
        // Registered under id "0"; failedCameraOpenReturnsTheLock removes exactly this id.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", cc);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    }

    // Verify mode (the decode extra is false) on a code the server already holds ends on the web
    // page screen.
    @Test
    public void verifyModeOfStoredCodeOpensWebPage() throws Exception {
        storeCode("HD-CAMERA-STORED-1");
        Camera2Activity activity = launch(false);
        Intent next = scanUntilScreen(activity, "HD-CAMERA-STORED-1");
        assertEquals(HunDunWebVewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void verifyModeOfUnknownCodeOpensFailureScreen() throws Exception {
        // Nothing stores this code first, so the outcome is the failure screen.
        Camera2Activity activity = launch(false);
        Intent next = scanUntilScreen(activity, "HD-CAMERA-UNKNOWN-1");
        assertEquals(ResultFailueActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void traceModeOpensTracePage() throws Exception {
        storeCode("HD-TRACE-0042");
        Camera2Activity activity = launch(false);
        // Trace is switched on before scanning; the idle runs the click's posted work so
        // traceEnabled is already set when it is checked.
        activity.findViewById(R.id.tv_trace).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cameraController.traceEnabled);
        Intent next = scanUntilScreen(activity, "HD-TRACE-0042");
        assertEquals(HunDunWebVewActivity.class.getName(), next.getComponent().getClassName());
        // The page URL ends in the trace page, with the scanned code as its c parameter.
        assertTrue(next.getStringExtra("url").endsWith("sy.html?c=HD-TRACE-0042"));
    }

    @Test
    public void decodeModeOpensResultWithText() throws Exception {
        // With decode true the outcome is the result screen, which carries a parcelable
        // QRCodeDecodeResult under "data".
        Camera2Activity activity = launch(true);
        Intent next = scanUntilScreen(activity, "decode tool text 42");
        assertEquals(HDDecodeResultActivity.class.getName(), next.getComponent().getClassName());
        QRCodeDecodeResult data = next.getParcelableExtra("data");
        assertEquals("decode tool text 42", data.text);
        // Back from the result screen, the next code opens a result of its own.
        controller.pause().stop().restart().resume();
        // The second code is only read if scanning starts again after the pause, stop, restart and
        // resume cycle.
        data = scanUntilScreen(activity, "decode tool text 43").getParcelableExtra("data");
        assertEquals("decode tool text 43", data.text);
    }

    @Test
    public void torchButtonTogglesTorch() throws Exception {
        Camera2Activity activity = launch(false);
        Camera2Helper helper = helper(activity);
        // The torch is set on the preview request builder, so both loopers are idled before the
        // request is read back.
        activity.findViewById(R.id.layout_camara_flash).performClick();
        idleCamera(helper);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) helper.previewRequestBuilder.get(CaptureRequest.FLASH_MODE));
        // The icon's selected state follows the torch.
        assertTrue(activity.findViewById(R.id.ic_camara_flash).isSelected());
        activity.findViewById(R.id.layout_camara_flash).performClick();
        idleCamera(helper);
        // A second click turns the torch back off.
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) helper.previewRequestBuilder.get(CaptureRequest.FLASH_MODE));
    }

    @Test
    public void crosshairsSitOnTheCodeRect() throws Exception {
        ScanController c = launch(false).cameraController;
        // A 400x800 rect centred on (300, 700); the tolerances below come to 400/40+1 = 11 and
        // 800/40+1 = 21 pixels.
        Rect code = new Rect(100, 300, 500, 1100);
        c.onCropRectChanged(code);
        shadowOf(Looper.getMainLooper()).idle();
        // The crosshair's centre is its left and top margin plus half its size, and that centre is
        // compared with the rect's centre.
        ImageView v = c.getCenterView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // the random offset is at most an eighth of the rect's size, divided by 5
        assertEquals(code.centerX(), lp.leftMargin + v.getWidth() / 2, code.width() / 40.0 + 1);
        assertEquals(code.centerY(), lp.topMargin + v.getHeight() / 2, code.height() / 40.0 + 1);
    }

    @Test
    public void failedCameraOpenReturnsTheLock() throws Exception {
        Camera2Helper helper = helper(launch(false));
        // The opened camera goes away; the only one left has no stream configuration.
        CameraManager cm = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cm).removeCamera("0");
        shadowOf(cm).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The next open targets camera "1", whose characteristics have no stream configuration
        // map.
        helper.preferredCameraId = "1";
        Camera2Helper.openCamera(helper);
        // A single permit means the lock taken for the open was given back on the failure path, so
        // a later open is not blocked.
        assertEquals(1, helper.cameraLock.availablePermits());
    }

    @Test
    public void leavingTheScreenStopsLocationUpdates() throws Exception {
        // Location permissions are granted before launch so the screen registers its location
        // listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Camera2Activity activity = launch(false);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(activity.locationHelper));
        // After destroy the list must be empty, so every registration has to be removed.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void configReplyWithoutCodeUsesStoredConfig() throws Exception {
        // Reads the server's normal config reply from /hdcode/conf and saves it under the
        // appConfig key, as if an earlier run had stored it.
        String stored = new String(new URL(server.url() + "/hdcode/conf").openStream().readAllBytes(), "UTF-8");
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "appConfig", stored);
        // Under the /nocode prefix the server answers 200 with only a msg field, so the config
        // reply carries no code.
        server.route("/nocode/", ex -> StubServer.reply(ex, 200, Collections.singletonMap("msg", "busy")));
        HdNetwork.baseUrl = server.url() + "/nocode";
        ScanController c = launch(false).cameraController;
        long end = System.currentTimeMillis() + 10000;
        // Polls in real time, for up to 10 seconds, until the controller holds at least one QR
        // config.
        while (c.getQrConfigs().isEmpty()) {
            assertTrue("stored config not used", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    // ---- the way the app and the camera meet ----

    static void storeCode(String code) throws Exception {
        // Uploads a record for the code through the app's own HdNetwork.storeCode, so that a later
        // verify of the same text finds it; the record carries one four-byte temp file with a .jpg
        // name and a codeSize of 0.2.
        Context ctx = RuntimeEnvironment.getApplication();
        File image = File.createTempFile("stored", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9});
        VerifyCodeData data = new VerifyCodeData();
        data.files = new ArrayList<>(Collections.singletonList(image));
        data.qrcodeDecoded = code;
        data.codeSize = 0.2;
        new HdNetwork(ctx).storeCode(ctx, data);
    }

    // Controller of the last launched activity; tests use it for lifecycle steps after launch.
    ActivityController<Camera2Activity> controller;

    // Starts the screen in decode or verify mode and returns only once the camera session is up.
    Camera2Activity launch(boolean decode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Camera2Activity.class)
                .putExtra("decode", decode);
        controller = Robolectric.buildActivity(Camera2Activity.class, intent).create();
        Camera2Activity activity = controller.get();
        // The preview surface the system hands the TextureView once it is attached.
        ((TextureView) activity.findViewById(R.id.texture_preview)).setSurfaceTexture(new SurfaceTexture(0));
        // The surface texture is set between create and start, so it already exists when resume
        // runs.
        controller.start().resume().visible();
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        // One 500 lux reading goes to every light sensor listener registered so far.
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(lightSensor, new float[]{500f}).build());
        long end = System.currentTimeMillis() + 15000;
        // The camera opens on other threads, so each round gives the main looper 100 ms of virtual
        // time plus a short real sleep, for up to 15 real seconds.
        while (activity.cameraController == null || helper(activity).captureSession == null) {
            assertTrue("camera did not open", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }

    static Camera2Helper helper(Camera2Activity activity) {
        // Reaches through the screen's camera control delegate, which must be a CameraController,
        // to its Camera2Helper.
        return ((CameraController) activity.cameraControl.delegate).camera;
    }

    static void idleCamera(Camera2Helper helper) {
        // The background looper runs first and then the main one, so work the camera thread posts
        // to the main thread also runs in the same call.
        shadowOf(helper.backgroundThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feeds camera frames showing the QR code until the screen starts another activity. */
    Intent scanUntilScreen(Camera2Activity activity, String text) throws Exception {
        // Every frame from here on shows this code until setFrame is called again.
        setFrame(qrFrame(text));
        Camera2Helper helper = helper(activity);
        // Fails after 60 real seconds without an outcome screen.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Skips the permission request intents the screen starts for location.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Only intents with a component count; the others are drained and skipped.
                if (next.getComponent() != null) {
                    return next;
                }
            }
            assertTrue("no outcome screen", System.currentTimeMillis() < end);
            // Once a code is taken the screen closes the camera; then only the outcome is awaited.
            // A closed reader hands out no frame on a device; Robolectric's would still deliver
            // one, so the frame is delivered under the lock that shutdown closes the reader with.
            synchronized (helper) {
                // Both fields are checked under the helper's lock; if either is null the camera
                // has shut down and no frame is sent.
                if (helper.imageReader != null && helper.backgroundThread != null) {
                    Surface surface = helper.imageReader.getSurface();
                    // Locking and posting an empty canvas makes the shadow reader produce an
                    // image, whose pixels come from ShadowCameraFrame and not from the canvas.
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                    // Runs the reader callback on the camera thread and anything it posts to the
                    // main thread.
                    idleCamera(helper);
                }
            }
            // Outside the lock the main looper gets 200 ms of virtual time for replies and screen
            // changes, followed by a short real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    /** A 1920x1080 grey camera frame (luma only) with the QR code in its middle. */
    static byte[] qrFrame(String text) {
        Mat qr = new Mat();
        // Encodes the text into a small QR matrix, which is then enlarged by a whole-number scale.
        QRCodeEncoder.create().encode(text, qr);
        // Scale that makes the code about 600 pixels wide; for example, a 29-column matrix gives
        // scale 20 and size 580, with the top-left corner at (670, 250).
        int scale = 600 / qr.cols();
        int size = qr.cols() * scale;
        byte[] y = new byte[W * H];
        // White (255) everywhere outside the code.
        java.util.Arrays.fill(y, (byte) 255);
        int x0 = (W - size) / 2, y0 = (H - size) / 2;
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // Nearest-neighbour enlargement: each matrix element fills a scale-by-scale block.
                y[(y0 + r) * W + x0 + c] = (byte) qr.get(r / scale, c / scale)[0];
            }
        }
        return y;
    }

    static void setFrame(byte[] luma) {
        // Each chroma plane is a quarter of the luma size (half the width, half the height), and
        // 128 is the neutral value, so the frame is grey.
        byte[] chroma = new byte[W * H / 4];
        java.util.Arrays.fill(chroma, (byte) 128);
        // The two chroma planes are separate arrays; this static field is read by every frame the
        // shadow reader produces.
        ShadowCameraFrame.planes = new byte[][]{luma, chroma, chroma.clone()};
    }

    // Builds a map that offers 1920x1080 in two formats, with a minimum frame duration of 33333333
    // ns, which is 1/30 s.
    static StreamConfigurationMap streamMap() throws Exception {
        StreamConfiguration[] configs = {
                new StreamConfiguration(0x22, W, H, false),
                new StreamConfiguration(ImageFormat.YUV_420_888, W, H, false)};
        StreamConfigurationDuration[] durations = {
                new StreamConfigurationDuration(0x22, W, H, 33333333L),
                new StreamConfigurationDuration(ImageFormat.YUV_420_888, W, H, 33333333L)};
        // Takes the first public constructor with 18 parameters and fills slots 0 to 2 with the
        // configurations, the durations and an empty duration array, and slot 17 with false,
        // leaving the rest null.
        for (Constructor<?> ctor : StreamConfigurationMap.class.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length != 18) continue;
            Object[] args = new Object[18];
            args[0] = configs;
            args[1] = durations;
            args[2] = new StreamConfigurationDuration[0];
            args[17] = false;
            return (StreamConfigurationMap) ctor.newInstance(args);
        }
        throw new AssertionError("no StreamConfigurationMap constructor");
    }

    /** The YUV planes of the frame the camera is showing (planar, chroma a quarter of luma). */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowCameraFrame extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Written by setFrame on the test thread and read on the camera thread; volatile makes the
         * newest arrays visible there.
         */
        static volatile byte[][] planes;

        @Implementation
        protected int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Implementation
        protected int getWidth() {
            return W;
        }

        @Implementation
        protected int getHeight() {
            return H;
        }

        @Implementation
        protected Image.Plane[] getPlanes() {
            // Read once, so all three planes come from the same setFrame call even if another call
            // runs meanwhile.
            byte[][] p = planes;
            Image.Plane[] out = new Image.Plane[3];
            for (int i = 0; i < 3; i++) {
                // Each call gets a new buffer at position 0 over the same shared array.
                final ByteBuffer buffer = ByteBuffer.wrap(p[i]);
                // Planar layout: luma rows are W bytes, chroma rows are W/2 bytes, and the pixel
                // stride is 1.
                final int stride = i == 0 ? W : W / 2;
                out[i] = new Image.Plane() {
                    public int getRowStride() {
                        return stride;
                    }

                    public int getPixelStride() {
                        return 1;
                    }

                    public ByteBuffer getBuffer() {
                        return buffer;
                    }
                };
            }
            return out;
        }
    }

    /** JPEG encoding of an NV21 image (the platform does it natively; Robolectric does not). */
    @Implements(YuvImage.class)
    public static class ShadowJpegYuvImage {
        @RealObject
        YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            // Reads the data as NV21: the luma rows first, then interleaved chroma rows at half
            // height.
            byte[] d = real.getYuvData();
            int[] strides = real.getStrides();
            int h = real.getHeight();
            int[] px = new int[rect.width() * rect.height()];
            for (int r = 0; r < rect.height(); r++) {
                for (int c = 0; c < rect.width(); c++) {
                    int x = rect.left + c, y = rect.top + r;
                    int lum = d[y * strides[0] + x] & 0xff;
                    // Index of the chroma pair for pixel (x, y); for x=5, y=3, a stride of 1920
                    // and a height of 1080 it is 1080*1920 + 1*strides[1] + 4, since clearing the
                    // low bit of x picks the pair's first byte.
                    int vi = h * strides[0] + (y / 2) * strides[1] + (x & ~1);
                    // The first byte of the pair is taken as V and the second as U, which is the
                    // NV21 order; both are centred by subtracting 128.
                    int v = (d[vi] & 0xff) - 128, u = (d[vi + 1] & 0xff) - 128;
                    // Standard YUV to RGB coefficients, with each channel clamped to 0..255.
                    int red = clamp(lum + (int) (1.402f * v));
                    int green = clamp(lum - (int) (0.344f * u + 0.714f * v));
                    int blue = clamp(lum + (int) (1.772f * u));
                    px[r * rect.width() + c] = 0xff000000 | (red << 16) | (green << 8) | blue;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(px, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            // Returns whatever the real Bitmap compress returns.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        static int clamp(int v) {
            return Math.max(0, Math.min(255, v));
        }
    }
}
