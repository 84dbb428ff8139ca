/*
 * Static OpenCV helpers for a QR scanning flow on Android: contrast stretching from a cumulative
 * histogram, brightness and Laplacian sharpness scores, orientation checks from three
 * finder-pattern centers, perspective rectification, moment centroids and decoding through a
 * decoder class loaded by name. rectifyQrRegion depends on detectOrientation, which reorders the
 * region's corners so the warp always maps them to the same upright order. initPaths sets the
 * shared static path fields from app-specific external storage, and until it runs they hold their
 * initial values. Returned Mats are new objects that the caller must release.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.image.base.ImageSplitter;
import app.image.base.MediaItem;

import org.opencv.core.CvType;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Moments;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class QrImageUtils {

    /**
     * initPaths replaces this default with the app's "imageCrop" external files directory.
     */
    public static String varianceFailDir = "/mnt/sdcard/varianceFail";

    /**
     * Stays empty until initPaths sets it to the "wechatModel" external files directory.
     */
    public static String wechatModelPath = "";

    /**
     * Stays empty until initPaths sets it to the "imageSrc" external files directory.
     */
    public static String srcImagePath = "";

    /**
     * Builds a 256-bin histogram of channel 0 and its running sum, then clips a share of pixels at
     * each end and maps the range between to 0..255. The share depends on the median bin, so
     * darker images are clipped more. Returns a new CV_8UC1 Mat and leaves src unchanged.
     */
    public static Mat stretchContrast(Mat src) {
        long t = System.currentTimeMillis();
        ArrayList<Mat> list = new ArrayList<>();
        list.add(src);
        MatOfFloat histRanges = new MatOfFloat(0.0f, 256.0f);
        Mat dst = new Mat();
        Mat mask = new Mat();
        MatOfInt histChannels = new MatOfInt(new int[]{0});
        MatOfInt histSize = new MatOfInt(new int[]{256});
        // Bins cover [0, 256), one bin per 8-bit level, with no accumulation into an earlier
        // histogram.
        Imgproc.calcHist(list, histChannels, mask, dst, histSize, histRanges, false);
        ArrayList<Double> sumList = new ArrayList<>();
        sumList.add(dst.get(0, 0)[0]);
        for (int i = 1; i < 256; i++) {
            sumList.add(sumList.get(i - 1) + dst.get(i, 0)[0]);
        }
        histChannels.release();
        histSize.release();
        mask.release();
        histRanges.release();
        dst.release();

        double maxData = sumList.get(sumList.size() - 1);
        int high = 255, wc = 0;
        // wc becomes the median bin, the first bin whose cumulative count reaches half of all
        // pixels.
        while (sumList.get(wc) < maxData / 2) {
            wc++;
        }
        // Clip count per end. With 1000 pixels and a median at bin 80: 175 * 3.5 / 255 * 1000 /
        // 200 ≈ 12 pixels, about 1.2%.
        double b2 = (255 - wc) * 3.5 / (255) * maxData / 200;
        int low = 0;
        while (sumList.get(low) < b2) {
            low++;
        }
        // high ends at the top bin whose cumulative count is still below the total minus b2, so
        // about b2 bright pixels fall above it.
        while (sumList.get(high) >= maxData - b2) {
            high--;
        }
        Mat lutMat = new Mat();
        Mat temp = new Mat();
        int ddepth = CvType.CV_32F;
        // Maps [low, high] to [0, 255]. For example, low=20 and high=200 give a factor of about
        // 1.417 and an offset of about -28.3.
        src.convertTo(temp, ddepth, 255 / (double) (high - low), -low * 255 / (double) (high - low));
        // Converting to 8-bit saturates, so values below low become 0 and values above high become
        // 255.
        temp.convertTo(lutMat, CvType.CV_8UC1);
        temp.release();
        return lutMat;
    }

    /**
     * Returns the truncated mean of the HSV value channel, which is the mean over pixels of max(B,
     * G, R). For 8-bit input the result is 0..255.
     */
    public static int measureBrightness(Mat bgrImage) {
        Mat hsvImage = new Mat();
        Imgproc.cvtColor(bgrImage, hsvImage, Imgproc.COLOR_BGR2HSV);
        ArrayList<Mat> hsvChannels = new ArrayList<>();
        Core.split(hsvImage, hsvChannels);
        return (int) Core.mean(hsvChannels.get(2)).val[0];
    }

    /**
     * Scores sharpness as the variance of the Laplacian, truncated to int. Resizing to 256x256
     * first makes scores comparable across input sizes. The 64-bit float depth keeps negative edge
     * responses that an 8-bit result would clip.
     */
    public static int computeEdgeEnergy(Mat image) {
        Mat resizedImage = new Mat();
        Imgproc.resize(image, resizedImage, new Size(256, 256));

        Mat edgeImage = new Mat();
        Imgproc.Laplacian(resizedImage, edgeImage, CvType.CV_64F);

        // 计算标准差平方（边缘能量）
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble std = new MatOfDouble();
        Core.meanStdDev(edgeImage, mean, std);
        // Squaring the standard deviation gives the variance.
        int finalStd = (int) (std.toArray()[0] * std.toArray()[0]);
        return finalStd;
    }

    public static double distance(Point p1, Point p2) {
        return Math.hypot(Math.abs(p2.y - p1.y), Math.abs(p2.x - p1.x));
    }

    /**
     * Treats p1..p3 as finder-pattern centers. The longest side joins a1 and b1, and c1 is the
     * right-angle corner. A tie for longest returns null. The slope sign of a1-b1 and the side of
     * that line on which c1 lies pick one of four orientations. The roi corners are then rotated
     * so the corner nearest c1 comes first. Returns {orient String, reordered MatOfPoint2f}, or
     * null if the checks fail.
     */
    public static Object[] detectOrientation(Point p1, Point p2, Point p3, MatOfPoint2f roi) {
        double a = distance(p1, p2), b = distance(p2, p3), c = distance(p1, p3);
        Log.e("che", "ab i is " + a + " bc is " + b + " ac is " + c);

        Point a1, b1, c1;
        if (a > b && a > c) {
            a1 = p1;
            b1 = p2;
            c1 = p3;
        } else if (b > a && b > c) {
            a1 = p2;
            b1 = p3;
            c1 = p1;
        } else if (c > a && c > b) {
            a1 = p1;
            b1 = p3;
            c1 = p2;
        } else {
            return null;
        }

        // signed distance of c1 from the line through a1 and b1
        double k = (a1.y - b1.y) / (a1.x - b1.x);
        double b2 = k * b1.x - b1.y;

        double k2 = -k;
        double b3 = c1.y * 1 + c1.x * k2;

        // Example: a1=(0,0), b1=(10,10), c1=(0,10) gives k=1, b2=0, b3=10, b4≈7.07. b4 is positive
        // when c1 lies at a larger y than the line at c1.x.
        double b4 = (b3 + b2) / Math.sqrt(k2 * k2 + 1);

        double k4;
        // k6 stays 0 when a1 and b1 share the same x, and then no orientation is chosen.
        int k6 = 0;
        {
            double k3 = (a1.y - b1.y);
            double k33 = (a1.x - b1.x);
            if (k33 != 0) {
                k4 = k3 / k33;
                k6 = 1;
            } else {
                k4 = 0;
            }
        }

        // roi must hold at least four points, because indices 0..3 are read.
        double[] dis = new double[4];
        int offset = 0;
        Point[] points = roi.toArray();
        for (int i = 0; i < 4; i++) {
            dis[i] = distance(points[i], c1);
        }
        double minDis = dis[0];
        for (int i = 1; i < dis.length; i++) {
            if (dis[i] < minDis) {
                minDis = dis[i];
                offset = i;
            }
        }
        Log.e("che", " offset is " + offset);
        Log.e("che", " align is " + k6);
        String orient = null;
        // An orientation is chosen only when neither the slope nor the signed distance is exactly
        // zero. In the example above, k4=1 and b4>0 give "West".
        if (k6 != 0) {
            if (k4 < 0 && b4 < 0) {
                orient = "North";
            } else if (k4 > 0 && b4 < 0) {
                orient = "East";
            } else if (k4 < 0 && b4 > 0) {
                orient = "South";
            } else if (k4 > 0 && b4 > 0) {
                orient = "West";
            }
        }
        if (orient == null) {
            return null;
        }
        Log.e("var", " orient is " + orient);

        // Rotates the corner order. With offset 2 the result is points[2], points[3], points[0],
        // points[1].
        Point[] outPoints = new Point[4];
        for (int i = 0; i < outPoints.length; i++) {
            outPoints[i] = points[(offset + i) % 4];
        }

        double disDiff = Math.abs(distance(a1, outPoints[3]) - distance(b1, outPoints[1]));
        double disc = distance(b1, c1);
        double disc1 = distance(a1, c1);

        // Rejects a mismatch of more than 30 px between the two corner distances. It also rejects
        // unequal legs: legs of 100 and 94 give 0.94, which is below 0.95.
        if (disDiff > 30 || (disc < disc1 ? disc / disc1 : disc1 / disc) < .95) {
            return null;
        }
        MatOfPoint2f newQuadrangle = new MatOfPoint2f(outPoints);
        return new Object[]{orient, newQuadrangle};
    }


    /**
     * Deletes the entries directly inside the app's "images2" external files directory and ignores
     * each delete result. File.delete does not remove a subdirectory that still has content.
     */
    public static void clearImageCache(Activity activity) {
        String path = activity.getExternalFilesDir("images2").getAbsolutePath();
        File frontFile = new File(path);
        File[] files = frontFile.listFiles();
        if (files != null) {
            Log.e("fi", " file list is " + files.length);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Computes the rotated rect's vertices, scales them about their centroid by expandTimes, and
     * reorders them with detectOrientation using corners[0..2], so corners needs at least three
     * points. It then warps the region to a width x height image. Returns null when orientation is
     * rejected.
     */
    public static Mat rectifyQrRegion(RotatedRect result, Mat image, float expandTimes, Point[] corners, double width, double height) {
        Point center = result.center;

        Size size = result.size;
        Point[] vertices = new Point[4];
        double angleRadians = result.angle * Math.PI / 180;
        double cosA = Math.cos(angleRadians) * .5;
        double sinA = Math.sin(angleRadians) * .5;
        // angle is in degrees, and each cos and sin is pre-halved so that full width and height
        // give offsets from the center.
        vertices[0] = new Point(
                center.x - size.height * sinA - size.width * cosA,
                center.y + size.height * cosA - size.width * sinA);
        vertices[1] = new Point(
                center.x + size.height * sinA - size.width * cosA,
                center.y - size.height * cosA - size.width * sinA);
        // The remaining two vertices mirror the first two through the center.
        vertices[2] = new Point(
                2 * center.x - vertices[0].x,
                2 * center.y - vertices[0].y);
        vertices[3] = new Point(
                2 * center.x - vertices[1].x,
                2 * center.y - vertices[1].y);

        double sumX = 0, sumY = 0;
        for (Point vertex : vertices) {
            sumX += vertex.x;
            sumY += vertex.y;
        }
        double centerX = sumX / 4;
        double centerY = sumY / 4;

        Point[] points = new Point[4];
        for (int i = 0; i < points.length; i++) {
            Point point = new Point(0, 0);
            point.x = vertices[i].x - centerX;
            point.y = vertices[i].y - centerY;
            points[i] = point;
        }


        Point[] points2 = new Point[4];
        for (int i = 0; i < points2.length; i++) {
            Point point = new Point(0, 0);
            // Offsets are truncated toward zero. With expandTimes 1.2, an offset of 50.7 becomes
            // 60.84 and then 60.
            point.x = (int) (points[i].x * expandTimes);
            point.y = (int) (points[i].y * expandTimes);
            points2[i] = point;
        }

        Point[] vertices2 = new Point[4];
        for (int i = 0; i < points2.length; i++) {
            Point point = new Point(0, 0);
            point.x = points2[i].x + centerX;
            point.y = points2[i].y + centerY;
            vertices2[i] = point;
        }

        MatOfPoint2f newQuadrangle = new MatOfPoint2f(vertices2);

        Object[] result2 = detectOrientation(corners[0], corners[1], corners[2], newQuadrangle);
        if (result2 == null) {
            return null;
        }
        MatOfPoint2f newQuadrangle2 = (MatOfPoint2f) result2[1];
        newQuadrangle.release();

        // 透视变换
        Mat rectifiedImage = new Mat();

        // getPerspectiveTransform takes four 2-column CV_32F points. Row i of the source is sent
        // to row i of the destination: the first reordered corner goes to (0,0), then clockwise to
        // (width,0), (width,height) and (0,height).
        Mat sourcePoints = new Mat(4, 2, CvType.CV_32F);
        Point[] pts = newQuadrangle2.toArray();
        newQuadrangle2.release();
        for (int i = 0; i < pts.length; i++) {
            sourcePoints.put(i, 0, pts[i].x);
            sourcePoints.put(i, 1, pts[i].y);
        }

        Mat destinationPoints = new Mat(4, 2, CvType.CV_32F);
        destinationPoints.put(0, 0, 0.0, 0.0);
        destinationPoints.put(1, 0, width, 0.0);
        destinationPoints.put(2, 0, width, height);
        destinationPoints.put(3, 0, 0.0, height);

        // Calculate perspective transform matrix
        Mat perspectiveMatrix = Imgproc.getPerspectiveTransform(sourcePoints, destinationPoints);
        // Apply the perspective transformation
        Imgproc.warpPerspective(image, rectifiedImage, perspectiveMatrix, new Size((int) width, (int) height));

        sourcePoints.release();
        destinationPoints.release();
        perspectiveMatrix.release();
        return rectifiedImage;
    }

    /**
     * Returns the intensity-weighted centroid (m10/m00, m01/m00) of mat.
     */
    public static Point computeCenter(Mat mat) {
        Moments moment = Imgproc.moments(mat);
        double m00 = moment.m00;
        // If m00 is 0, the double division yields NaN or infinity instead of throwing.
        return new Point(moment.m10 / m00,
                moment.m01 / m00);
    }

    /**
     * Converts mat2 to an ARGB_8888 bitmap, passes it to the loaded ImageSplitter, and returns the
     * text of the first item. Utils.matToBitmap accepts only 8-bit 1-, 3- or 4-channel input of
     * matching size.
     */
    public static String decodeQrText(Context context, Mat mat2) {
        String result = null;
        ImageSplitter imageSplitter = null;
        try {
            // The class is loaded by name. If it is absent or its constructor fails, the method
            // returns null (not decoded) instead of throwing.
            imageSplitter = (ImageSplitter) Class.forName("com.hd.qrcode.decode.zbar.HDZbarDecode").getConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException | InstantiationException ignore) {
        }
        if (imageSplitter == null) {
            return null;
        }
        Bitmap dimBitmap = Bitmap.createBitmap(mat2.cols(), mat2.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat2, dimBitmap);
        List<MediaItem> list = imageSplitter.split(context, dimBitmap);
        // The bitmap is recycled as soon as split returns, so split must not keep it.
        dimBitmap.recycle();
        // An empty list throws IndexOutOfBoundsException, and a null first item throws
        // NullPointerException.
        Objects.requireNonNull(list.get(0));
        result = list.get(0).text;
        return result;
    }

    /**
     * Each getExternalFilesDir call also creates its directory if it is missing. The results for
     * varianceFailDir, wechatModelPath and srcImagePath are kept in the shared static fields.
     */
    public static void initPaths(Activity activity) {
        String imageFailDir = activity.getExternalFilesDir("decodeZqFailed").getAbsolutePath();
        String srcImagesPath = activity.getExternalFilesDir("imageHW").getAbsolutePath();
        boolean ready = BitmapSaver.ready;
        String destDir = activity.getExternalFilesDir("imageDecodeFailed").getAbsolutePath();
        String dir = activity.getExternalFilesDir("imageVarianceFailed").getAbsolutePath();
        String tmpImgDir = activity.getExternalFilesDir("imageTest").getAbsolutePath();
        varianceFailDir = activity.getExternalFilesDir("imageCrop").getAbsolutePath();
        String dir2 = activity.getExternalFilesDir("imageCrop2").getAbsolutePath();
        String dir3 = activity.getExternalFilesDir("imageCrop3").getAbsolutePath();
        wechatModelPath = activity.getExternalFilesDir("wechatModel").getAbsolutePath();
        srcImagePath = activity.getExternalFilesDir("imageSrc").getAbsolutePath();
    }
}
