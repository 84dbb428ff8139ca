package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.image.base.ImageSplitter;
import app.image.base.MediaItem;

import i.b.c.b_2;
import i.b.c.c_2;
import i.b.c.d_2;
import i.b.c.e_2;
import i.b.c.g_2;
import i.b.c.i_2;
import i.b.c.k;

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

    public static String varianceFailDir = "/mnt/sdcard/varianceFail";

    public static String wechatModelPath = "";

    public static String srcImagePath = "";

    public static Mat stretchContrast(Mat src) {
        long t = System.currentTimeMillis();
        ArrayList<Mat> list = new ArrayList<>();
        list.add(src);
        c_2 histRanges = new c_2(0.0f, 256.0f);
        Mat dst = new Mat();
        Mat mask = new Mat();
        d_2 histChannels = new d_2(new int[]{0});
        d_2 histSize = new d_2(new int[]{256});
        Imgproc.e(list, histChannels, mask, dst, histSize, histRanges, false);
        ArrayList<Double> sumList = new ArrayList<>();
        sumList.add(dst.m(0, 0)[0]);
        for (int i = 1; i < 256; i++) {
            sumList.add(sumList.get(i - 1) + dst.m(i, 0)[0]);
        }
        histChannels.s();
        histSize.s();
        mask.s();
        histRanges.s();
        dst.s();

        double maxData = sumList.get(sumList.size() - 1);
        int high = 255, wc = 0;
        // wc becomes the first index whose running sum reaches half of the total, which is the
        // median bin.
        while (sumList.get(wc) < maxData / 2) {
            wc++;
        }
        // The clip count shrinks as the median bin rises. With wc=0 it is 1.75% of the total; with
        // wc=127 it is (128*3.5/255)/200, about 0.88%; with wc=255 it is 0.
        double b2 = (255 - wc) * 3.5 / (255) * maxData / 200;
        int low = 0;
        while (sumList.get(low) < b2) {
            low++;
        }
        // high ends at the last index whose running sum is still below the total minus b2, so
        // about b2 counts are clipped at the top.
        while (sumList.get(high) >= maxData - b2) {
            high--;
        }
        Mat lutMat = new Mat();
        Mat temp = new Mat();
        int ddepth = i.b.c.a.d;
        // The scale is 255/(high-low). For example, low=20 and high=200 give a factor of about
        // 1.417.
        src.f(temp, ddepth, 255 / (double) (high - low), 0.0D);
        temp.e(lutMat, i.b.c.a.a);
        temp.s();
        return lutMat;
    }

    public static int measureRedMean(Mat bgrImage) {
        Mat hsvImage = new Mat();
        Imgproc.h(bgrImage, hsvImage, 40);
        ArrayList<Mat> hsvChannels = new ArrayList<>();
        Core.e(hsvImage, hsvChannels);
        return (int) Core.c(hsvChannels.get(2)).a_4[0];
    }

    public static int computeEdgeEnergy(Mat image) {
        Mat resizedImage = new Mat();
        Imgproc.s(image, resizedImage, new k(256, 256));

        Mat edgeImage = new Mat();
        Imgproc.c(resizedImage, edgeImage, 6);

        // 计算标准差平方（边缘能量）
        b_2 mean = new b_2();
        b_2 std = new b_2();
        Core.d(edgeImage, mean, std);
        // Squaring the first element gives a variance, and the int cast truncates it.
        int finalStd = (int) (std.x()[0] * std.x()[0]);
        return finalStd;
    }

    public static double distance(g_2 p1, g_2 p2) {
        return Math.hypot(Math.abs(p2.b - p1.b), Math.abs(p2.a_4 - p1.a_4));
    }

    public static Object[] detectOrientation(g_2 p1, g_2 p2, g_2 p3, e_2 roi) {
        double a = distance(p1, p2), b = distance(p2, p3), c = distance(p1, p3);
        Log.e("che", "ab i is " + a + " bc is " + b + " ac is " + c);

        // a1 and b1 become the endpoints of the longest of the three sides, and c1 is the point
        // opposite it. A tie for the longest side returns null.
        g_2 a1, b1, c1;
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
        double k = (a1.b - b1.b) / (a1.a_4 - b1.a_4);
        double b2 = k * b1.a_4 - b1.b;

        double k2 = -k;
        double b3 = c1.b * 1 + c1.a_4 * k2;

        double b4 = (b3 + b2) / Math.sqrt(k2 * k2 + 1);

        double k4;
        // k6 stays 0 when a1 and b1 share the same a_4, and then no orientation is chosen.
        int k6 = 0;
        {
            double k3 = (a1.b - b1.b);
            double k33 = (a1.a_4 - b1.a_4);
            if (k33 != 0) {
                k4 = k3 / k33;
                k6 = 1;
            } else {
                k4 = 0;
            }
        }

        double[] dis = new double[4];
        int offset = 0;
        g_2[] points = roi.z();
        // offset is the index of the roi corner nearest c1. On a tie the earlier index wins.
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
        // The orientation comes from the sign of the slope and the side of the line c1 lies on. A
        // zero slope or zero distance leaves orient null.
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

        g_2[] outPoints = new g_2[4];
        // The corners are rotated so the one nearest c1 comes first, while their cyclic order is
        // kept.
        for (int i = 0; i < outPoints.length; i++) {
            outPoints[i] = points[(offset + i) % 4];
        }

        double disDiff = Math.abs(distance(a1, outPoints[3]) - distance(b1, outPoints[1]));
        double disc = distance(b1, c1);
        double disc1 = distance(a1, c1);

        // Reject unless the two corner-to-endpoint distances differ by at most 30 and the legs
        // c1-a1 and c1-b1 are within 5% of each other. For example, legs 100 and 94 give a ratio
        // of 0.94, so the result is null.
        if (disDiff > 30 || (disc < disc1 ? disc / disc1 : disc1 / disc) < .95) {
            return null;
        }
        e_2 newQuadrangle = new e_2(outPoints);
        return new Object[]{orient, newQuadrangle};
    }


    public static void clearImageCache(Activity activity) {
        // getExternalFilesDir returns null when external storage is unavailable. Only direct
        // children are deleted, and delete fails on a non-empty subdirectory.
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

    public static Mat rectifyQrRegion(i_2 result, Mat image, float expandTimes, g_2[] corners, double width, double height) {
        g_2 center = result.a_4;

        k size = result.b;
        g_2[] vertices = new g_2[4];
        double angleRadians = result.c_4 * Math.PI / 180;
        double cosA = Math.cos(angleRadians) * .5;
        double sinA = Math.sin(angleRadians) * .5;
        vertices[0] = new g_2(
                center.a_4 - size.b * sinA - size.a * cosA,
                center.b + size.b * cosA - size.a * sinA);
        vertices[1] = new g_2(
                center.a_4 + size.b * sinA - size.a * cosA,
                center.b - size.b * cosA - size.a * sinA);
        // Vertices 2 and 3 mirror vertices 0 and 1 through the center, so the four points form a
        // parallelogram. The 0.5 factors give half-extents.
        vertices[2] = new g_2(
                2 * center.a_4 - vertices[0].a_4,
                2 * center.b - vertices[0].b);
        vertices[3] = new g_2(
                2 * center.a_4 - vertices[1].a_4,
                2 * center.b - vertices[1].b);

        double sumX = 0, sumY = 0;
        for (g_2 vertex : vertices) {
            sumX += vertex.a_4;
            sumY += vertex.b;
        }
        // Because the vertices are point-symmetric, this average equals the center up to rounding.
        double centerX = sumX / 4;
        double centerY = sumY / 4;

        g_2[] points = new g_2[4];
        for (int i = 0; i < points.length; i++) {
            g_2 point = new g_2(0, 0);
            point.a_4 = vertices[i].a_4 - centerX;
            point.b = vertices[i].b - centerY;
            points[i] = point;
        }


        g_2[] points2 = new g_2[4];
        for (int i = 0; i < points2.length; i++) {
            g_2 point = new g_2(0, 0);
            // Scaling about the centroid truncates toward zero, so 10.7 * 1.2 = 12.84 becomes 12.
            point.a_4 = (int) (points[i].a_4 * expandTimes);
            point.b = (int) (points[i].b * expandTimes);
            points2[i] = point;
        }

        g_2[] vertices2 = new g_2[4];
        for (int i = 0; i < points2.length; i++) {
            g_2 point = new g_2(0, 0);
            point.a_4 = points2[i].a_4 + centerX;
            point.b = points2[i].b + centerY;
            vertices2[i] = point;
        }

        e_2 newQuadrangle = new e_2(vertices2);

        // corners needs at least three entries. A rejected orientation makes the whole method
        // return null.
        Object[] result2 = detectOrientation(corners[0], corners[1], corners[2], newQuadrangle);
        if (result2 == null) {
            return null;
        }
        e_2 newQuadrangle2 = (e_2) result2[1];
        newQuadrangle.s();

        // 透视变换
        Mat rectifiedImage = new Mat();

        Mat sourcePoints = new Mat(4, 2, 5);
        g_2[] pts = newQuadrangle2.z();
        newQuadrangle2.s();
        for (int i = 0; i < pts.length; i++) {
            sourcePoints.p(i, 0, pts[i].a_4);
            sourcePoints.p(i, 1, pts[i].b);
        }

        Mat destinationPoints = new Mat(4, 2, 5);
        // The source corners must follow the same cyclic order as this rectangle, with the corner
        // nearest c1 mapped to (0, 0).
        destinationPoints.p(0, 0, 0.0, 0.0);
        destinationPoints.p(1, 0, width, 0.0);
        destinationPoints.p(2, 0, width, height);
        destinationPoints.p(3, 0, 0.0, height);

        // Calculate perspective transform matrix
        Mat perspectiveMatrix = Imgproc.m(sourcePoints, destinationPoints);
        // Apply the perspective transformation
        Imgproc.v(image, rectifiedImage, perspectiveMatrix, new k((int) width, (int) height));

        sourcePoints.s();
        destinationPoints.s();
        perspectiveMatrix.s();
        return rectifiedImage;
    }

    public static g_2 computeCenter(Mat mat) {
        i.b.d.a moment = Imgproc.q(mat);
        double m00 = moment.a_4;
        // If a_4 is 0, the double division yields NaN or infinity instead of throwing.
        return new g_2(moment.b / m00,
                moment.c_4 / m00);
    }

    public static String decodeQrText(Context context, Mat mat2) {
        String result = null;
        ImageSplitter imageSplitter = null;
        try {
            // The class is loaded by name. If it is absent or its constructor fails, the method
            // returns "" instead of throwing.
            imageSplitter = (ImageSplitter) Class.forName("com.hd.qrcode.decode.zbar.HDZbarDecode").getConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException | InstantiationException ignore) {
        }
        if (imageSplitter == null) {
            return "";
        }
        Bitmap dimBitmap = Bitmap.createBitmap(mat2.d(), mat2.t(), Bitmap.Config.ARGB_8888);
        Utils.b(mat2, dimBitmap);
        List<MediaItem> list = imageSplitter.split(context, dimBitmap);
        // The bitmap is recycled right after split returns, so the returned items must not depend
        // on it.
        dimBitmap.recycle();
        // Throws if split returns an empty list or the first item is null.
        Objects.requireNonNull(list.get(0));
        return result;
    }

    /**
     * getExternalFilesDir creates each directory if it is missing. Until this runs, the static
     * paths keep their initial values.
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
