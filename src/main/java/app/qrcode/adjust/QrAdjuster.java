/*
 * Turns a bitmap of a QR code into a rectified grayscale crop and hands it to processDecode,
 * choosing the route by the srcFrom code. For source 4 it rectifies the given quadrangle itself
 * and runs the configured image check. It then requires at least three nested position shapes and
 * inspects the four corners to find the one without a pattern. It orients the quadrangle from the
 * other three, optionally runs an imitation check, then rectifies and scores the result. Source
 * 100 goes to checkImage, and every other source goes to OpencvCheck.cropAndCheck, with outcomes
 * written into the returned HDAdjustData.
 */
package app.qrcode.adjust;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import app.device.DeviceInfo;
import app.check.ImitatedCheck;
import app.check.QrCheckDispatcher;
import app.image.BitmapSaver;
import app.image.QrImageUtils;
import app.image.SharpenKernel;
import app.util.AppUtils;

import com.hd.qrcode.common.adjust.HDAdjustData;
import com.hd.qrcode.opencv.check.OpencvCheck;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

/**
 * 二维码图像校正
 */
public class QrAdjuster extends AdjustProcessor {

    public QrAdjuster(Activity activity) {
        super(activity);

        String model = DeviceInfo.deviceModel;
        // getExternalFilesDir creates the app-specific "hw" directory when it is missing; the
        // returned path is not kept.
        activity.getExternalFilesDir("hw").getAbsolutePath();
    }

    @Override
    public HDAdjustData adjust(Bitmap bmp, String qrcodeText, List<android.graphics.Point> points, int srcFrom) {
        // For source 4 the caller's points bound the code, and the order of that list is reused
        // later to drop the corner that has no position pattern.
        if (srcFrom == 4) {
            Mat src = new Mat();
            HDAdjustData data = new HDAdjustData();

            Utils.bitmapToMat(bmp, src);
            MatOfPoint2f quadrangle = new MatOfPoint2f();
            List<Point> fourPoints = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                android.graphics.Point p = points.get(i);
                Point point2 = new Point(0, 0);
                point2.x = p.x;
                point2.y = p.y;
                fourPoints.add(point2);
            }
            quadrangle.fromList(fourPoints);
            // The rotated bounding box of the points gives the target width and height, truncated
            // to int, which are used for the final rectification and for the area scale.
            RotatedRect result = Imgproc.minAreaRect(quadrangle);
            int width = (int) result.size.width;
            int height = (int) result.size.height;
            Mat bestMat = OpencvCheck.rectify(src, quadrangle); // 矫正

            Mat newMat = new Mat();
            Imgproc.cvtColor(bestMat, newMat, Imgproc.COLOR_BGR2GRAY);

            Mat deestMat = new Mat();
            Size tileSize = new Size(8, 8);

            double clipLimit = 2.0;

            // CLAHE with clip limit 2 on an 8 by 8 tile grid evens out local contrast before the
            // checks; the same instance is applied again to the full source further down.
            CLAHE clahe = Imgproc.createCLAHE(clipLimit, tileSize);
            clahe.apply(newMat, deestMat);
            // A nonzero code from the configured check becomes data.style and ends this path once
            // the Mats are released; zero continues to the geometric checks.
            int code = QrCheckDispatcher.checkQrImage(activity, configJson, deestMat);

            newMat.release();
            if (code != 0) data.style = code;
            if (data.style != 0) {
                bestMat.release();
                deestMat.release();
                quadrangle.release();
                src.release();
            } else {
                // Brightness is read from the rectified colour image before that image is
                // released, and it reaches processDecode only on success.
                int brightness = QrImageUtils.measureBrightness(bestMat); // 测量亮度
                bestMat.release();

                List<ContourGroup> groups = new ArrayList<>();
                List<Point> centers = new ArrayList<>();
                List<MatOfPoint> contours = new ArrayList<>();
                Mat hierarchy = new Mat();

                Mat txtImage = AppUtils.preprocessImage(deestMat, true, 100);
                // RETR_TREE keeps the nesting that selectCorners walks through the hierarchy.
                Imgproc.findContours(txtImage, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
                txtImage.release();

                // 定位图形不少于3个时才继续查找四个角
                boolean draw = false;
                // With no contours, draw stays false, so qua stays null and the result becomes
                // style 1001.
                if (contours.size() < 1) {
                    hierarchy.release();
                    draw = false;
                } else {
                    // A candidate needs a chain of at least four nested contours, each child above
                    // area 10, and three or more such candidates are needed to go on.
                    List<Integer> locs = ContourGroup.selectCorners(contours, hierarchy, 4, 10);
                    hierarchy.release();

                    Log.e("che", " locs.size()  is " + locs.size());
                    if (locs.size() >= 3) draw = true;
                    else draw = false;
                }

                if (draw) {
                    Mat src_gray = new Mat();
                    Mat detected_edges = new Mat();
                    if (deestMat.type() == CvType.CV_8UC1) {
                        Imgproc.GaussianBlur(deestMat, detected_edges, new Size(3, 3), 3);
                    } else {
                        Mat grayMat = new Mat();
                        Imgproc.cvtColor(deestMat, grayMat, Imgproc.COLOR_BGR2GRAY);
                        Imgproc.GaussianBlur(deestMat, detected_edges, new Size(3, 3), 3);
                        grayMat.release();
                    }
                    // Pixels above 100 become 255 and the rest become 0, giving the binary input
                    // for the corner contour searches.
                    Imgproc.threshold(detected_edges, src_gray, 100, 255, Imgproc.THRESH_BINARY); // 阈值化处理
                    detected_edges.release();

                    int w = deestMat.cols();
                    int h = deestMat.rows();

                    // Each corner crop is a square whose side is one fifth of the shorter side, so
                    // 400 by 300 gives 60 by 60, and the rotations below lose nothing.
                    int hH = w > h ? h / 5 : w / 5; // 均裁剪w

                    // These Rect Mats are views into src_gray, in the order top-left, top-right,
                    // bottom-right, bottom-left.
                    Mat ditt1 = new Mat(src_gray, new Rect(0, 0, hH, hH));  // 左上角
                    Mat ditt2 = new Mat(src_gray, new Rect(w - hH, 0, hH, hH));
                    Mat ditt3 = new Mat(src_gray, new Rect(w - hH, h - hH, hH, hH));
                    Mat ditt4 = new Mat(src_gray, new Rect(0, h - hH, hH, hH));

                    // Turning top-right 90 degrees counter-clockwise, bottom-right by 180 and
                    // bottom-left 90 clockwise moves each crop's outer image corner to its
                    // top-left, so all four corners are inspected in the same orientation.
                    Mat rotated2 = ImageRotator.rotate(-270, ditt2);
                    Mat rotated3 = ImageRotator.rotate(-180, ditt3);
                    Mat rotated4 = ImageRotator.rotate(-90, ditt4);

                    ditt2.release();
                    ditt3.release();
                    ditt4.release();

                    ContourGroup g1 = new ContourGroup(ditt1);
                    ContourGroup g2 = new ContourGroup(rotated2);
                    ContourGroup g3 = new ContourGroup(rotated3);
                    ContourGroup g4 = new ContourGroup(rotated4);

                    // Every reference point is (0,0), the outer image corner of each rotated crop;
                    // centers and groups keep the index order of the crops.
                    Point cPoint = new Point(0, 0);
                    centers.add(cPoint);
                    centers.add(cPoint);
                    centers.add(cPoint);
                    centers.add(cPoint);

                    groups.add(g1);
                    groups.add(g2);
                    groups.add(g3);
                    groups.add(g4);

                    src_gray.release();
                }
                deestMat.release();
                quadrangle.release();
                MatOfPoint2f qua = null;
                if (draw) {
                    List<Integer> maxDisList = new ArrayList<>();
                    int founded = 0;
                    for (int i = 0; i < groups.size(); i++) {
                        ContourGroup group = groups.get(i);
                        Point cp = centers.get(i);
                        List<MatOfPoint> contours2 = group.contours;
                        // Inside a corner, a candidate needs at least two nested contours with
                        // child areas above 100, and the second one from the innermost is taken.
                        List<Integer> locs = ContourGroup.selectCorners(group.contours, group.hierarchy, 2, 100);

                        // founded counts the corners with at least one candidate. miniDis is the
                        // smallest truncated distance from a candidate centre to the outer corner,
                        // and it stays at 100000 when the corner has none.
                        if (locs.size() > 0) founded++;
                        double maxArea = 0;
                        int maxAreaId = -1;
                        int miniDis = 100000;
                        for (int j = 0; j < locs.size(); j++) {
                            int loc = locs.get(j);
                            MatOfPoint c = contours2.get(loc);

                            double area = Imgproc.contourArea(c);
                            if (maxArea < area) {
                                maxArea = area;
                                maxAreaId = loc;
                            }
                            Point p = QrImageUtils.computeCenter(c);
                            int dis = (int) QrImageUtils.distance(p, cp); //每个距离中心点
                            if (miniDis > dis) {
                                miniDis = dis;
                            }
                        }
                        if (maxAreaId > -1) QrImageUtils.computeCenter(contours2.get(maxAreaId));
                        Log.e("pot", "index is " + i + " mini dis  is " + miniDis + " max d is " + " maxArea is " + maxArea);

                        maxDisList.add(miniDis);
                    }
                    // Fewer than three corners with candidates leave qua null, which becomes style
                    // 1001.
                    if (founded >= 3) {
                        if (founded == 3) {
                            // With exactly three, the three real distances are averaged and the
                            // largest must lie within 15 of the mean: 30, 32, 34 give a mean of 32
                            // and pass, while 30, 32, 80 give a mean of 47 and fail.
                            int total = 0, maxD = 0;;
                            for(int i = 0; i < maxDisList.size(); i++){
                                int maxDis = maxDisList.get(i);
                                if(maxDis != 100000){
                                    if(maxD < maxDis) maxD = maxDis;
                                    total += maxDis;
                                }
                            }
                            total = total / founded;

                            Log.e("che", " perDis is " + total);
                            if(Math.abs(maxD - total) > 15){
                                Log.e("che", " not find pattern");
                                draw = false;
                            }
                        }

                        if (draw) {
                            // The corner with the largest distance is chosen, the first one on
                            // ties; a corner without a candidate wins through its 100000 sentinel.
                            int findIndex = 0;
                            int maxDis = 0;
                            for(int i = 0; i < maxDisList.size(); i++){
                                int findMax = maxDisList.get(i);
                                if(maxDis < findMax){
                                    maxDis = findMax;
                                    findIndex = i;
                                }
                            }
                            Log.e("che", " maxIndex is " + findIndex + " maxDis is " + maxDis);

                            List<Point> pp2List = new ArrayList<>();
                            // The input point with that index is dropped, and the other three, in
                            // their original order, are treated as the pattern corners.
                            for(int i = 0; i < fourPoints.size(); i++){
                                if(i != findIndex) pp2List.add(fourPoints.get(i));
                            }

                            MatOfPoint2f qr = new MatOfPoint2f();
                            qr.fromList(fourPoints);
                            // detectOrientation gets those three points plus the full quadrangle,
                            // and element 1 of its result is used as the oriented quadrangle; a
                            // null result keeps qua null.
                            Object[] os = QrImageUtils.detectOrientation(pp2List.get(0), pp2List.get(1), pp2List.get(2), qr);
                            if(os != null) qua = (MatOfPoint2f) os[1];
                        }
                    }
                }

                // Releases the hierarchy and contour Mats of the corner groups; the list is empty
                // when draw was false.
                for (int i = 0; i < groups.size(); i++) {
                    ContourGroup group = groups.get(i);
                    if (group != null) {
                        group.hierarchy.release();
                        for (int j = 0; j < group.contours.size(); j++) {
                            group.contours.get(j).release();
                        }
                    }
                }

                // Outcome codes set below: 1001 means no oriented quadrangle, 2004 a failed
                // imitation check, 1004 a null rectification, and 0 success.
                int style = 0,
                        variance = 0;
                double scale = 0.5;
                Mat dstMat = null;
                if (qua == null) {
                    style = 1001;
                } else {
                    ImitatedCheck imitatedCheck = new ImitatedCheck(activity);
                    boolean imitationPassed = true;
                    // The check runs only when the flag is set, else imitationPassed stays true. A
                    // JSON error is swallowed, and passed stays as ImitatedCheck left it.
                    if (QrCheckDispatcher.checkEnabled) {
                        String jsonStr = OpencvCheck.checkCorners(src, qua);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            imitatedCheck.checkSquareCount(jsonObject);
                        } catch (JSONException e) {
                        }
                        imitationPassed = imitatedCheck.passed;
                    }
                    // On a failed imitation check, the full source image is saved under
                    // varianceFailDir with a second-resolution timestamp name, and style becomes
                    // 2004.
                    if (!imitationPassed) {
                        // 保存调试图片
                        long timeStamp = System.currentTimeMillis();
                        String dataStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(timeStamp));
                        File imgFile = new File(QrImageUtils.varianceFailDir + "/" + dataStr + "-fz.jpg");
                        BitmapSaver.saveMat(imgFile.getAbsolutePath(), src);
                    }
                    if (imitationPassed) {
                        // Points 0, 1 and 3 of the oriented quadrangle are passed on, and point 2
                        // is left out.
                        Point[] fp = new Point[3];
                        List<Point> pList = Arrays.asList(qua.toArray());
                        fp[0] = pList.get(0);
                        fp[1] = pList.get(1);
                        fp[2] = pList.get(3);

                        double finalWidth = width;
                        double finalHeight = height;
                        double origWidth = src.cols();
                        double origHeight = src.rows();

                        // The scale is derived from the source size together with the box size
                        // from minAreaRect.
                        float scale2 = computeScale(origWidth, origHeight, finalWidth, finalHeight);
                        Mat deestMat2 = new Mat();
                        Mat newMat2 = new Mat();

                        Imgproc.cvtColor(src, newMat2, Imgproc.COLOR_BGR2GRAY);
                        clahe.apply(newMat2, deestMat2);

                        // Rectification reads newMat2, the plain grayscale source; deestMat2 holds
                        // only its CLAHE copy.
                        dstMat = QrImageUtils.rectifyQrRegion(result, newMat2, scale2, fp, finalWidth, finalHeight);

                        newMat2.release();

                        if (dstMat == null) {
                            style = 1004;
                        } else {
                            // Box area over source area: a 200 by 200 box in a 1000 by 800 source
                            // gives 0.05.
                            scale = (double) (width * height) / (sourceWidth * sourceHeight);
                            deestMat2.release();

                            Mat newMat3 = QrImageUtils.stretchContrast(dstMat);
                            Mat varianceNow = new Mat();

                            // Sharpening the contrast-stretched crop and passing it to
                            // computeEdgeEnergy gives the integer score stored as variance.
                            SharpenKernel kernel = new SharpenKernel(3, 3, CvType.CV_32F);
                            Imgproc.filter2D(newMat3, varianceNow, -1, kernel);  //用于计算方差
                            kernel.release();
                            variance = QrImageUtils.computeEdgeEnergy(varianceNow);

                            varianceNow.release();
                            style = 0;
                        }
                    } else {
                        style = 2004;
                    }
                }
                if (qua != null) qua.release();
                // variance stays 0 unless rectification succeeded.
                data.verifyCodeData.variance_real = variance;
                data.style = style;

                src.release();
                // A style of 0 is the one case that reaches processDecode, together with the
                // rectified crop, the brightness and the area scale.
                if (data.style == 0) {
                    processDecode(data, variance, brightness, scale, dstMat, "");
                }
            }
            return data;
        } else if (srcFrom == 100) {
            // Source 100 ignores the points and text and hands the bitmap to checkImage.
            return checkImage(bmp);
        } else {
            Mat image = new Mat();
            Utils.bitmapToMat(bmp, image);
            MatOfPoint2f quadrangle = new MatOfPoint2f();
            List<Point> fourPoints = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                android.graphics.Point p = points.get(i);
                Point point2 = new Point(0, 0);
                point2.x = p.x;
                point2.y = p.y;
                fourPoints.add(point2);
            }

            quadrangle.fromList(fourPoints);
            HDAdjustData data = new HDAdjustData();
            // The returned Mat is the cropped region or null, while data carries the crop outcome,
            // style, check JSON, border rectangle and brightness read below.
            Mat result = OpencvCheck.cropAndCheck(image, quadrangle, data, qrcodeText, enabled);
            if (!data.cropSuccess || result == null) {
                // A failed crop is reported through dispatchResult with the style and JSON from
                // the check instead of being decoded.
                QrCheckDispatcher.dispatchResult(activity, data.style, data.checkJsonData);
            } else {
                // The same area scale as source 4, but using the border rectangle recorded in
                // data.
                double scale = (double) data.decodeBorderRect.width() * data.decodeBorderRect.height() / (sourceWidth * sourceHeight);
                processDecode(data, data.getAdjustVarianceData(), data.brightness, scale, result, qrcodeText);
            }

            // The cropped Mat is released after processDecode returns, and also on the failure
            // path.
            if (result != null) result.release();
            image.release();
            quadrangle.release();
            return data;
        }
    }
}
