/*
 * Drives DecodeThread end to end under Robolectric with synthetic camera frames built by OpenCV.
 * frame() paints a light gray page, optionally with an encoded QR code and a Gaussian blur.
 * decode() starts a thread, enqueues that frame and then a destroy request, and returns the first
 * thing the ScanCallback records. RetryConfig.maxRetries is process-wide, so each decoding test
 * sets it first; the test names pair 3 with the default mode and 1 with the reflective mode. Two
 * tests call the contour and contrast helpers directly on small drawn images.
 */
package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.check.QrCheckDispatcher;
import app.config.RetryConfig;
import app.image.QrImageUtils;
import app.qrcode.adjust.ContourGroup;
import app.scan.callback.ScanCallback;
import app.scan.callback.ScanState;
import app.util.AppUtils;

import com.hd.qrcode.common.adjust.HDLightData;
import com.hd.qrcode.opencv.adjust.AdjustConfigData;
import com.hd.qrcode.opencv.check.OpencvCheck;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.QRCodeEncoder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Frames go through DecodeThread as the camera hands them over; the outcome is what ScanCallback hears. */
@RunWith(RobolectricTestRunner.class)
public class DecodeThreadTest {
    static final String TEXT = "HD-TEST-0001";

    @BeforeClass
    public static void load() {
        // Runs once per class, before any Mat is built; if the library is not on the JVM's library
        // path, every test in the class fails here.
        System.loadLibrary("hd-adjust"); // as the camera screen does
    }

    @Test
    public void defaultModeDecodesAndCrops() throws Exception {
        RetryConfig.maxRetries = 3;
        // decode returns either a ScanState, recorded when canSave or isReady fires, or an Integer
        // recorded by onResult, so this cast expects the crop path to have been taken.
        ScanState state = (ScanState) decode(frame(0, true));
        assertEquals(TEXT, state.verifyCode.qrcodeDecoded);
        // The frame holds TEXT, so the result must come back as a version-1 code at level L with a
        // cropped image written to a file.
        assertEquals(1, state.verifyCode.qr_version);
        assertEquals("L", state.verifyCode.level);
        assertTrue(state.verifyCode.getFile().exists());
    }

    @Test
    public void reflectiveModeDecodesAndCrops() throws Exception {
        RetryConfig.maxRetries = 1;
        ScanState state = (ScanState) decode(frame(0, true));
        assertEquals(TEXT, state.verifyCode.qrcodeDecoded);
        // Only a lower bound on codeSize is checked, not an exact size.
        assertTrue(state.verifyCode.codeSize > 0.05);
    }

    @Test
    public void blurredCodeFailsBlurCheckWithMessage() throws Exception {
        RetryConfig.maxRetries = 3;
        // A sigma of 3 smears the 8 px modules enough for onResult to report 2001 instead of a
        // crop.
        assertEquals(2001, decode(frame(3, true)));
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("blur", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameWithoutCodeIsNotFound() throws Exception {
        RetryConfig.maxRetries = 3;
        // With withCode false the frame holds a dark rectangle and no code, and onResult reports
        // 1001.
        assertEquals(1001, decode(frame(0, false)));
    }

    @Test
    public void destroyRequestEndsThreadInTheDark() throws Exception {
        // There are no callback and no frames here; the test only checks that a destroy request
        // makes the thread return.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecodeThread thread = new DecodeThread(activity, null, false);
        thread.start();
        // The light sensor values are static, so they are saved here and restored in finally to
        // keep later tests unaffected.
        float level = LightSensorListener.lightLevel;
        int threshold = LightSensorListener.darkThreshold;
        // A level of 10 under a threshold of 50 puts the thread in the dark case named by the
        // test.
        LightSensorListener.lightLevel = 10; // a dark room, as the light sensor reports it
        LightSensorListener.darkThreshold = 50;
        try {
            thread.enqueue(new DecodeRequest(null, true, null, false)); // as ClearQueueTask does
            // join waits at most 5 s, and isAlive then tells whether the thread actually returned.
            thread.join(5000);
            assertFalse(thread.isAlive());
        } finally {
            LightSensorListener.lightLevel = level;
            LightSensorListener.darkThreshold = threshold;
        }
    }

    @Test
    public void contourChainsFromFirstContourAreFollowed() {
        // Each rectangle is inset 9 px per side from the one before it, and the fill alternates
        // white and black. The outermost spans 5..94 and the fifth spans 41..58, which gives five
        // nested contours.
        Mat squares = new Mat(100, 100, CvType.CV_8UC1, new Scalar(0));
        for (int i = 0; i < 5; i++) { // white, black, ... nested: contour 0 heads a chain of five
            Imgproc.rectangle(squares, new org.opencv.core.Point(5 + 9 * i, 5 + 9 * i), new org.opencv.core.Point(94 - 9 * i, 94 - 9 * i), new Scalar(i % 2 == 0 ? 255 : 0), -1);
        }
        ContourGroup group = new ContourGroup(squares);
        // Both selectCorners, called with 5 and 10, and filterContours pick only contour 0, the
        // head of the nested chain.
        assertEquals(Arrays.asList(0), ContourGroup.selectCorners(group.contours, group.hierarchy, 5, 10));
        assertEquals(Arrays.asList(0), AppUtils.filterContours(group.contours, group.hierarchy));
    }

    @Test
    public void stretchMapsClippedRangeToFullRange() {
        Mat dim = new Mat(2, 2, CvType.CV_8UC1);
        // put fills row by row, so row 0 holds 60,60 and row 1 holds 200,200. After stretching,
        // the darkest value 60 must map to 0 and the brightest 200 to 255.
        dim.put(0, 0, 60, 60, 200, 200);
        Mat out = QrImageUtils.stretchContrast(dim); // dark ends black, light ends white
        assertEquals(0, out.get(0, 0)[0], 0);
        assertEquals(255, out.get(1, 0)[0], 0);
    }

    /** 640x480 frame, a version-1 code of 8 px modules on light paper, blurred by sigma. */
    static Bitmap frame(double sigma, boolean withCode) {
        // The background value 235 is the light paper; the code's dark modules are copied over it
        // unchanged.
        Mat gray = new Mat(480, 640, CvType.CV_8UC1, new Scalar(235));
        if (withCode) {
            Mat code = new Mat(), big = new Mat();
            QRCodeEncoder.create().encode(TEXT, code);
            // INTER_NEAREST keeps every module a hard-edged 8x8 block; any softening comes only
            // from the blur step.
            Imgproc.resize(code, big, new Size(code.cols() * 8, code.rows() * 8), 0, 0, Imgproc.INTER_NEAREST);
            // The code is pasted with its top-left at row 60, column 150; the pasted block must
            // fit inside the 480x640 frame, or submat throws.
            big.copyTo(gray.submat(60, 60 + big.rows(), 150, 150 + big.cols()));
        } else {
            Imgproc.rectangle(gray, new org.opencv.core.Point(100, 100), new org.opencv.core.Point(220, 180), new Scalar(20), -1);
        }
        // A sigma of 0 leaves the frame sharp. Because the kernel size passed is 0x0, GaussianBlur
        // derives the kernel size from sigma.
        if (sigma > 0) Imgproc.GaussianBlur(gray, gray, new Size(0, 0), sigma);
        Mat rgba = new Mat();
        // An ARGB_8888 Bitmap needs four channels, so the gray Mat is widened to RGBA before
        // matToBitmap.
        Imgproc.cvtColor(gray, rgba, Imgproc.COLOR_GRAY2RGBA);
        Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(rgba, bmp);
        return bmp;
    }

    /** Runs one frame through a DecodeThread; returns the ScanState of a crop or the style of a failure. */
    static Object decode(Bitmap bmp) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the switches the decode tool sets, pushed to the checks as the camera screen does
        QrCheckDispatcher.cvLoaded = true;
        QrCheckDispatcher.checkEnabled = true;
        QrCheckDispatcher.logEnabled = true;
        OpencvCheck.setConfig(AdjustConfigData.getJson(false).toString(), "");
        // Every callback route adds to one queue, so the first event of any kind ends the wait.
        // canSave and isReady return the result of add, which is true on this unbounded queue.
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        ScanCallback callback = new ScanCallback() {
            public void onDataReceived(HDLightData data) { heard.add(data); }
            public boolean canSave(ScanState state) { return heard.add(state); }
            public boolean isReady(ScanState state) { return heard.add(state); }
            public boolean isEnabled(ScanState state) { return false; }
            public void onClose() { heard.add("close"); }
            public void onResult(int code, String message, boolean isValid) { heard.add(code); }
            public void onCropRectChanged(Rect rect) { }
        };
        DecodeThread thread = new DecodeThread(activity, callback, false);
        thread.dataList = new java.util.ArrayList<>(); // as ScanController hands over its config list
        thread.start();
        thread.enqueue(new DecodeRequest(bmp, false, null, false));
        // Waits up to 30 s; if the thread reports nothing in that time, the result is null.
        Object result = heard.poll(30, TimeUnit.SECONDS);
        // The destroy request stops the thread so it does not outlive the test, and join bounds
        // that wait to 10 s.
        thread.enqueue(new DecodeRequest(null, true, null, false));
        thread.join(10000);
        return result;
    }
}
