package com.hd.qrcode.opencv.check;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.QrImageUtils;

import com.hd.qrcode.common.adjust.HDAdjustData;
import com.hd.qrcode.common.adjust.HDLightData;
import com.hd.qrcode.opencv.adjust.AdjustConfigData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.features2d.FastFeatureDetector;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.QRCodeDetector;

/**
 * Locates, decodes, crops and checks QR codes, on OpenCV's Java API (the natives come from the
 * library the app loads as "hd-adjust"). Decoding is OpenCV's QRCodeDetector: text, corners, and
 * the straight module grid, from which the version, error-correction level and mask are read.
 * The quality checks measure the code region and compare the measures with the thresholds and
 * switches of the config JSON (AdjustConfigData.getJson); the first failing check gives the code.
 */
public class OpencvCheck {

    /** the "v2" checks: shake and blur failures report 5001, 5000 and 5004 */
    public static boolean v2Enabled = false;

    public static String configJson;
    public static String modelDir;
    public static String saveFolder;

    /** side of the square the measures are taken on */
    private static final int SIDE = 256;

    public static void setConfig(String json, String dir) {
        configJson = json;
        modelDir = dir;
    }

    public static void setSaveFolder(String dir) {
        saveFolder = dir;
    }

    /** Drops the pushed config; the next setConfig brings it back. */
    public static void release() {
        configJson = null;
    }

    /**
     * Pre-check before a decoder: a frame without detail (nothing in focus) gives null.
     */
    public static Bitmap check(Bitmap bitmap) {
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        Mat gray = toGray(src);
        double var = variance(gray);
        src.release();
        gray.release();
        return var < 64 ? null : bitmap;
    }

    /**
     * Decodes the whole frame (trace mode and the decode tool): text, version, level, mask and
     * border; style 1001 when no code is read.
     */
    public static void checkImage(Mat src, HDAdjustData out) {
        Mat gray = toGray(src);
        Mat points = new Mat();
        String text = decode(gray, points, out);
        if (TextUtils.isEmpty(text)) {
            out.style = 1001;
        } else {
            out.decodeSuccess = true;
            out.decodeBorderRect = border(corners(points));
        }
        gray.release();
        points.release();
    }

    /**
     * Detects and decodes a code in image; fills qrcodeDecoded, qr_version, level and mask of out
     * and leaves the corners (top-left, top-right, bottom-right, bottom-left) in points, which stay
     * empty when no code is found. Returns the text, "" when it could not be read.
     */
    public static String decode(Mat image, Mat points, HDAdjustData out) {
        QRCodeDetector detector = new QRCodeDetector();
        Mat straight = new Mat();
        String text = detector.detectAndDecode(image, points, straight);
        if (!TextUtils.isEmpty(text) && !straight.empty()) {
            out.verifyCodeData.qrcodeDecoded = text;
            out.verifyCodeData.qr_version = (straight.rows() - 17) / 4;
            int format = formatInfo(straight);
            out.verifyCodeData.level = String.valueOf("MLHQ".charAt(format >> 3));
            out.verifyCodeData.mask = format & 7;
        }
        straight.release();
        return text == null ? "" : text;
    }

    /**
     * Locates the code in the frame, decodes it, crops it and runs the checks. Returns the gray
     * crop (the code with a quiet zone) or null; style 1001 when no code is found.
     */
    public static Mat cropAndCheck(Mat src, HDAdjustData out, String qrcodeText, boolean autoRename) {
        Mat gray = toGray(src);
        Mat points = new Mat();
        decode(gray, points, out);
        gray.release();
        if (points.empty()) {
            out.style = 1001;
            return null;
        }
        MatOfPoint2f quad = new MatOfPoint2f(corners(points));
        points.release();
        Mat crop = cropAndCheck(src, quad, out, qrcodeText, true);
        quad.release();
        return crop;
    }

    /**
     * Crops the code inside quad (corners from top-left, clockwise), measures it and, when
     * enabled, runs the checks. Fills cropSuccess, style, checkJsonData, brightness, variance_real,
     * codeSize, decodeBorderRect and lightData; qrcodeText stands for the text when none was
     * decoded. Returns the gray crop, or null when a check failed.
     */
    public static Mat cropAndCheck(Mat src, MatOfPoint2f quad, HDAdjustData out, String qrcodeText, boolean enabled) {
        Point[] p = quad.toArray();
        int side = 0;
        for (int i = 0; i < 4; i++) {
            side = Math.max(side, (int) Math.hypot(p[i].x - p[(i + 1) % 4].x, p[i].y - p[(i + 1) % 4].y));
        }
        if (side < 21) {
            // smaller than one pixel a module: nothing to crop
            out.style = 1001;
            return null;
        }
        int margin = side / 5;
        Mat color = warp(src, quad, side, margin);
        Mat crop = toGray(color);
        Mat code = new Mat();
        Imgproc.resize(crop.submat(margin, margin + side, margin, margin + side), code, new Size(SIDE, SIDE));
        Mat codeColor = new Mat();
        Imgproc.resize(color.submat(margin, margin + side, margin, margin + side), codeColor, new Size(SIDE, SIDE));
        color.release();

        out.brightness = src.channels() == 1 ? (int) Core.mean(src).val[0] : QrImageUtils.measureBrightness(src);
        out.verifyCodeData.brightness_real = out.brightness;
        out.verifyCodeData.codeSize = Imgproc.contourArea(quad) / ((double) src.cols() * src.rows());
        out.verifyCodeData.variance_real = QrImageUtils.computeEdgeEnergy(code);
        out.decodeBorderRect = border(p);
        if (out.verifyCodeData.qr_version == 0) {
            // seeded by another decoder: read version, level and mask from the straight crop
            Mat none = new Mat();
            decode(crop, none, out);
            none.release();
        }
        if (TextUtils.isEmpty(out.verifyCodeData.qrcodeDecoded) && !TextUtils.isEmpty(qrcodeText)) {
            out.verifyCodeData.qrcodeDecoded = qrcodeText;
        }
        HDLightData light = new HDLightData();
        light.da = out.brightness;
        light.isLight = out.brightness >= 60;
        light.darkResult = "brightness " + out.brightness;
        out.lightData = light;

        int style = 0;
        if (enabled) {
            JSONObject result = new JSONObject();
            style = runChecks(code, codeColor, config(configJson), out.verifyCodeData.codeSize, result);
            out.checkJsonData = result.toString();
        }
        code.release();
        codeColor.release();
        out.style = style;
        out.cropSuccess = style == 0;
        if (style != 0) {
            crop.release();
            return null;
        }
        return crop;
    }

    /**
     * Runs the checks on a rectified code and writes the measures as JSON into out (zero padded).
     * Returns 0 or the code of the first failing check.
     */
    public static int checkImage(Mat mat, String configJson, byte[] out) {
        Mat gray = toGray(mat);
        Mat code = new Mat();
        Imgproc.resize(gray, code, new Size(SIDE, SIDE));
        Mat color = new Mat();
        Imgproc.resize(mat, color, new Size(SIDE, SIDE));
        JSONObject result = new JSONObject();
        int style = runChecks(code, color, config(configJson), -1, result);
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
        gray.release();
        code.release();
        color.release();
        return style;
    }

    /** Perspective-rectifies quad to a square of its longest side, keeping the type of src. */
    public static Mat rectify(Mat src, MatOfPoint2f quad) {
        Point[] p = quad.toArray();
        int side = (int) Math.max(Math.hypot(p[1].x - p[0].x, p[1].y - p[0].y), Math.hypot(p[3].x - p[0].x, p[3].y - p[0].y));
        return warp(src, quad, side, side / 16);
    }

    /** Imitation measure: how many finder-like nested squares the code inside quad shows. */
    public static String checkCorners(Mat src, MatOfPoint2f quad) {
        Mat rect = rectify(src, quad);
        Mat gray = toGray(rect);
        JSONObject json = new JSONObject();
        try {
            json.put("squareCount", squareCount(gray));
        } catch (JSONException ignored) {
        }
        rect.release();
        gray.release();
        return json.toString();
    }

    // ------------------------------------------------------------------------------------------

    static int runChecks(Mat code, Mat color, JSONObject cfg, double codeSize, JSONObject result) {
        // shake smears edges along one direction: balance of horizontal and vertical edge energy
        Mat gx = new Mat(), gy = new Mat(), mag = new Mat();
        Imgproc.Sobel(code, gx, CvType.CV_64F, 1, 0);
        Imgproc.Sobel(code, gy, CvType.CV_64F, 0, 1);
        double ex = Core.mean(gx.mul(gx)).val[0], ey = Core.mean(gy.mul(gy)).val[0];
        int quiver = (int) (100 * Math.min(ex, ey) / Math.max(Math.max(ex, ey), 1e-9));
        // sharpness: spread of the gradient and of the gray levels
        Core.magnitude(gx, gy, mag);
        int sobelVar = (int) variance(mag);
        int grayVar = (int) variance(code);
        gx.release();
        gy.release();
        mag.release();
        boolean clear = sobelVar >= cfg.optInt("tenengradThreshold") && grayVar >= cfg.optInt("grayThreshold");

        Mat dark = new Mat();
        Imgproc.threshold(code, dark, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        int[] tilt = tiltedContours(dark);
        int squares = squareCount(code);
        double saturation = 0;
        if (color != null && color.channels() > 1) {
            Mat hsv = new Mat();
            Imgproc.cvtColor(color, hsv, color.channels() == 4 ? Imgproc.COLOR_RGBA2RGB : Imgproc.COLOR_BGR2RGB);
            Imgproc.cvtColor(hsv, hsv, Imgproc.COLOR_RGB2HSV);
            saturation = Core.mean(hsv).val[1];
            hsv.release();
        }
        // white (reflect) and dark (shadow) levels of a 3x3 grid: uneven light spreads them
        JSONArray reflect = new JSONArray(), shadow = new JSONArray();
        int cell = code.rows() / 3;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                Mat part = code.submat(r * cell, (r + 1) * cell, c * cell, (c + 1) * cell);
                Mat mask = dark.submat(r * cell, (r + 1) * cell, c * cell, (c + 1) * cell);
                Mat light = new Mat();
                Core.bitwise_not(mask, light);
                if (Core.countNonZero(light) > 0) reflect.put((int) Core.mean(part, light).val[0]);
                if (Core.countNonZero(mask) > 0) shadow.put((int) Core.mean(part, mask).val[0]);
                light.release();
            }
        }
        dark.release();

        boolean small = codeSize >= 0 && codeSize < 0.02;
        int style = 0;
        try {
            JSONObject blur = new JSONObject();
            blur.put("sobelVar", sobelVar);
            blur.put("grayVar", grayVar);
            blur.put("magnitudeSpectrum", highFrequency(code));
            blur.put("numKp", flag(cfg, "checkKeyPoint") ? keypointCount(code) : 0);
            blur.put("smd2", flag(cfg, "checkSMD2") ? smd2(code) : 0);
            if (flag(cfg, "checkMLMat")) blur.put("ml_result", clear ? "clear" : "blur");
            JSONObject quiverData = new JSONObject().put("quiver", quiver);
            result.put("checkQuiverData", quiverData);
            result.put("checkBlurData", blur);
            if (v2Enabled) {
                result.put("checkShakeData", quiverData);
                result.put(small ? "newCheckBlur1" : "newCheckBlur", blur);
            }
            result.put("checkShadowReflectData", new JSONObject().put("reflectList", reflect).put("shadowList", shadow));
            result.put("checkImitated", new JSONObject().put("squareCount", squares));
            result.put("checkScreenData", new JSONObject().put("saturation", (int) saturation));
            result.put("checkContoursData", new JSONObject().put("count", tilt[0]).put("tilted", tilt[1]).put("proportion", tilt[2]));
        } catch (JSONException ignored) {
        }

        if (flag(cfg, "checkQuiver") && quiver <= cfg.optInt("quiverThreshold")) {
            style = v2Enabled ? 5001 : 2000;
        } else if (flag(cfg, "checkBlur") && !clear) {
            style = v2Enabled ? (small ? 5004 : 5000) : 2001;
        } else if (flag(cfg, "checkReflectShadow") && spread(reflect) > cfg.optInt("reflectThreshold")) {
            style = 2002;
        } else if (flag(cfg, "checkReflectShadow") && spread(shadow) > cfg.optInt("shadowThreshold")) {
            style = 2003;
        } else if (flag(cfg, "checkImitated") && squares < 3) {
            style = 2004;
        } else if (flag(cfg, "checkScreen") && saturation > 60) {
            // moire of a photographed screen shows as colour on a black and white code
            style = saturation > 90 ? 2005 : 2006;
        } else if (flag(cfg, "checkContours") && tilt[1] > cfg.optInt("NO0_AND_NO90Threshold")
                && tilt[2] > cfg.optInt("NO0_AND_NO90_ProportionThreshold")) {
            style = 3001;
        }
        return style;
    }

    static JSONObject config(String json) {
        try {
            return new JSONObject(TextUtils.isEmpty(json) ? AdjustConfigData.getJson(true).toString() : json);
        } catch (JSONException e) {
            return AdjustConfigData.getJson(true);
        }
    }

    static boolean flag(JSONObject cfg, String name) {
        return cfg.optInt(name) == 1;
    }

    public static Mat toGray(Mat src) {
        Mat gray = new Mat();
        if (src.channels() == 4) {
            Imgproc.cvtColor(src, gray, Imgproc.COLOR_RGBA2GRAY);
        } else if (src.channels() == 3) {
            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);
        } else {
            src.copyTo(gray);
        }
        return gray;
    }

    static Mat warp(Mat src, MatOfPoint2f quad, int side, int margin) {
        MatOfPoint2f dst = new MatOfPoint2f(new Point(margin, margin), new Point(margin + side, margin),
                new Point(margin + side, margin + side), new Point(margin, margin + side));
        Mat h = Imgproc.getPerspectiveTransform(quad, dst);
        Mat out = new Mat();
        Imgproc.warpPerspective(src, out, h, new Size(side + 2 * margin, side + 2 * margin),
                Imgproc.INTER_LINEAR, Core.BORDER_REPLICATE);
        h.release();
        dst.release();
        return out;
    }

    public static Point[] corners(Mat points) {
        Point[] p = new Point[4];
        for (int i = 0; i < 4; i++) {
            double[] v = points.get(0, i);
            p[i] = new Point(v[0], v[1]);
        }
        return p;
    }

    static android.graphics.Rect border(Point[] p) {
        Rect r = Imgproc.boundingRect(new MatOfPoint(p));
        return new android.graphics.Rect(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    static double variance(Mat m) {
        MatOfDouble mean = new MatOfDouble(), std = new MatOfDouble();
        Core.meanStdDev(m, mean, std);
        double s = std.toArray()[0];
        return s * s;
    }

    static int spread(JSONArray values) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < values.length(); i++) {
            min = Math.min(min, values.optInt(i));
            max = Math.max(max, values.optInt(i));
        }
        return values.length() == 0 ? 0 : max - min;
    }

    /** Finder-like squares: dark contours holding a light hole that holds a dark square. */
    static int squareCount(Mat gray) {
        Mat dark = new Mat(), hierarchy = new Mat();
        Imgproc.threshold(gray, dark, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(dark, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
        int count = 0;
        for (int i = 0; i < contours.size(); i++) {
            int child = (int) hierarchy.get(0, i)[2];
            if (child >= 0 && hierarchy.get(0, child)[2] >= 0) {
                Rect r = Imgproc.boundingRect(contours.get(i));
                double ratio = (double) r.width / r.height;
                if (ratio > 0.7 && ratio < 1.4) count++;
            }
            contours.get(i).release();
        }
        dark.release();
        hierarchy.release();
        return count;
    }

    /** {contours, contours tilted away from 0 and 90 degrees, their share in percent} */
    static int[] tiltedContours(Mat dark) {
        Mat copy = dark.clone(), hierarchy = new Mat();
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(copy, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        int count = 0, tilted = 0;
        for (MatOfPoint c : contours) {
            if (Imgproc.contourArea(c) > 20) {
                count++;
                double angle = Imgproc.minAreaRect(new MatOfPoint2f(c.toArray())).angle % 90;
                if (Math.min(angle, 90 - angle) > 10) tilted++;
            }
            c.release();
        }
        copy.release();
        hierarchy.release();
        return new int[]{count, tilted, count == 0 ? 0 : tilted * 100 / count};
    }

    /** Mean log magnitude (dB) of the image with its low frequencies removed. */
    static int highFrequency(Mat gray) {
        Mat f = new Mat(), spectrum = new Mat(), back = new Mat(), mag = new Mat();
        gray.convertTo(f, CvType.CV_64F);
        Core.dft(f, spectrum, Core.DFT_COMPLEX_OUTPUT, 0);
        int n = gray.rows(), m = gray.cols(), r = n / 8, c = m / 8;
        spectrum.submat(0, r, 0, c).setTo(new Scalar(0, 0));
        spectrum.submat(0, r, m - c, m).setTo(new Scalar(0, 0));
        spectrum.submat(n - r, n, 0, c).setTo(new Scalar(0, 0));
        spectrum.submat(n - r, n, m - c, m).setTo(new Scalar(0, 0));
        Core.idft(spectrum, back, Core.DFT_SCALE | Core.DFT_COMPLEX_OUTPUT, 0);
        List<Mat> parts = new ArrayList<>();
        Core.split(back, parts);
        Core.magnitude(parts.get(0), parts.get(1), mag);
        Core.add(mag, new Scalar(1e-6), mag);
        Core.log(mag, mag);
        int db = (int) (20 * Core.mean(mag).val[0] / Math.log(10));
        f.release();
        spectrum.release();
        back.release();
        mag.release();
        for (Mat part : parts) part.release();
        return db;
    }

    /** SMD2: mean product of the horizontal and vertical gray differences. */
    static int smd2(Mat gray) {
        Mat f = new Mat(), dx = new Mat(), dy = new Mat();
        gray.convertTo(f, CvType.CV_64F);
        int n = f.rows() - 1, m = f.cols() - 1;
        Core.absdiff(f.submat(0, n, 0, m), f.submat(0, n, 1, m + 1), dx);
        Core.absdiff(f.submat(0, n, 0, m), f.submat(1, n + 1, 0, m), dy);
        int value = (int) Core.mean(dx.mul(dy)).val[0];
        f.release();
        dx.release();
        dy.release();
        return value;
    }

    static int keypointCount(Mat gray) {
        MatOfKeyPoint points = new MatOfKeyPoint();
        FastFeatureDetector.create().detect(gray, points);
        int count = (int) points.total();
        points.release();
        return count;
    }

    /**
     * Format information of a straight code (dark modules below 128): the 5 data bits (level,
     * mask) of the valid format word nearest to the 15 bits read beside the top-left finder.
     */
    static int formatInfo(Mat straight) {
        int bits = 0;
        int[][] cells = {{8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {8, 7}, {8, 8}, {7, 8},
                {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8}};
        for (int[] rc : cells) {
            bits = bits << 1 | (straight.get(rc[0], rc[1])[0] < 128 ? 1 : 0);
        }
        int best = 0, bestDistance = 16;
        for (int data = 0; data < 32; data++) {
            int v = data << 10;
            for (int i = 14; i >= 10; i--) {
                if ((v >> i & 1) != 0) v ^= 0x537 << (i - 10);
            }
            int word = (data << 10 | v) ^ 0x5412;
            int distance = Integer.bitCount(word ^ bits);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = data;
            }
        }
        return best;
    }
}
