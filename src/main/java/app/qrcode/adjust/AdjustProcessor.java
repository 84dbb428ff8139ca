/*
 * Adjusts and decodes QR code photos behind the adjustment interface. adjust picks a path by
 * adjustOption. Option 1 runs an in-class pipeline: it finds three finder patterns in OpenCV
 * contours, then rectifies, checks and sharpens the code region. Options other than 1 and 100 go
 * through OpencvCheck.cropAndCheck, and 100 only runs OpencvCheck.checkImage. Both decoding paths
 * end in processDecode, which chooses a variance threshold from brightness, tests the code size
 * ratio, decodes unless text is already given, and saves the image under toolPath on success.
 * Option 1 divides by sourceWidth and sourceHeight, so setSourceImgSize must run first, and the
 * static enhanceMode and threshold are shared by every instance.
 */
package app.qrcode.adjust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import app.check.QrCheckDispatcher;

import com.hd.qrcode.common.adjust.HDAdjustData;
import com.hd.qrcode.common.adjust.IHDOpencvAdjust;
import com.hd.qrcode.common.network.VerifyCodeData;
import com.hd.qrcode.opencv.adjust.AdjustConfigData;
import com.hd.qrcode.opencv.check.OpencvCheck;

import app.image.QrImageUtils;
import app.image.BitmapSaver;
import app.image.SharpenKernel;
import app.device.DeviceInfo;
import app.image.base.DecodeConfigData;
import app.util.AppUtils;
import locations.LocationsData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

/**
 * 调整图片参数
 */
public class AdjustProcessor implements IHDOpencvAdjust {
    /**
     * Context passed to path setup, QrCheckDispatcher and the QR text decoder.
     */
    public Activity activity;
    /**
     * JSON built in the constructor from AdjustConfigData and handed to
     * QrCheckDispatcher.checkQrImage on the option 1 path.
     */
    public String configJson = "";
    public boolean enabled = true;

    //按亮度匹配方差阈值的配置数据
    public List<DecodeConfigData> configDataList;

    //解码成功的图片保存目录
    public String toolPath;
    /**
     * Set by setSourceImgSize. Option 1 divides the code rectangle's area by sourceWidth *
     * sourceHeight, so both must be set before that path runs.
     */
    public int sourceWidth;
    public int sourceHeight;
    /**
     * Static, so every instance shares it; processDecode casts it to int and uses it only in the
     * saved file name.
     */
    public static float threshold;
    /**
     * Static switch read by processDecode. When true, the code size must lie between 0.115 and
     * 0.14, and a size outside that range yields style 3004.
     */
    public static boolean enhanceMode = false;

    /**
     * 初始化调整算法的参数服务
     *
     * @param activity 上下文对象
     */
    public AdjustProcessor(Activity activity) {
        this.activity = activity;
        QrImageUtils.initPaths(activity);
        // getExternalFilesDir creates the directory when it is missing. The path becomes the
        // folder for images saved after a successful decode.
        toolPath = activity.getExternalFilesDir("images2").getAbsolutePath();
        // 确保其余输出目录已创建
        activity.getExternalFilesDir("blur").getAbsolutePath();
        // Called only so the blur, screen, copyPath and contours directories exist; the returned
        // paths are not kept.
        activity.getExternalFilesDir("screen").getAbsolutePath();
        activity.getExternalFilesDir("copyPath").getAbsolutePath();
        activity.getExternalFilesDir("contours").getAbsolutePath();
        // OpencvCheck writes into the same folder as processDecode.
        OpencvCheck.setSaveFolder(toolPath);
        // Computed once here and reused for every option 1 check.
        configJson = AdjustConfigData.getJson(false).toString();
    }



    /**
     * 忽略传入的点列表，按调整选项处理
     *
     * @param bitmap 原图
     * @param qrcodeText 已有的解码内容
     * @param points 未使用
     * @param adjustOption 调整的选项
     */
    @Override
    public HDAdjustData adjust(Bitmap bitmap, String qrcodeText, List<Point> points, int adjustOption) {
        // The points are ignored; adjustOption is passed on unchanged.
        return adjust(bitmap, qrcodeText, adjustOption);
    }

    /**
     * 按选项调整图片
     *
     * @param bitmap       原图
     * @param qrcodeText   已有的解码内容
     * @param adjustOption 调整的选项：1 定位矫正后解码，2 和其它值 裁剪检测后解码，100 只检查图片
     */
    @Override
    public HDAdjustData adjust(Bitmap bitmap, String qrcodeText, int adjustOption) {
        // Option 1 does its own location-pattern search instead of calling OpencvCheck, and
        // returns early with style 1001 when no three finder patterns are found.
        if (adjustOption == 1) {
            /*
            1. 转化为Mat格式
            2. 测量图片的亮度
            3. 预处理后做对比度增强，再寻找定位角
            */
            Mat src = new Mat();
            Utils.bitmapToMat(bitmap, src);
            // Brightness is measured on the colour Mat before it is released at 124, and is
            // reported later through processDecode.
            int brightness = QrImageUtils.measureBrightness(src);
            HDAdjustData checkResult = new HDAdjustData();

            // 获取时间戳：
            long timeStamp = System.currentTimeMillis();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = sdf.format(new Date(timeStamp));

            Mat dstNormalizer = new Mat();
            Imgproc.cvtColor(src, dstNormalizer, Imgproc.COLOR_BGR2GRAY);
            src.release();
            Mat dstNormalizer2 = new Mat();
            // CLAHE with clip limit 2.0 on an 8x8 tile grid; the same instance is applied again at
            // 238 to the rectified region.
            CLAHE clahe = Imgproc.createCLAHE(2.0, new Size(8.0, 8.0));
            clahe.apply(dstNormalizer, dstNormalizer2);
            LocationsData locationsData;
            ArrayList<MatOfPoint> locationList = new ArrayList<>();
            Mat hierarchyMat = new Mat();
            Mat binaryMat = AppUtils.preprocessImage(dstNormalizer2, false, 100.0);
            // RETR_TREE keeps the nesting hierarchy, which filterContours receives together with
            // the contours to pick finder-pattern candidates.
            Imgproc.findContours(binaryMat, locationList, hierarchyMat, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
            binaryMat.release();
            //判断一下当前寻找二维码候选角的个数，如果不足1个则定位寻找失败
            if (locationList.size() < 1) {
                hierarchyMat.release();
                locationsData = null;
            } else {
                List<Integer> locsList = AppUtils.filterContours(locationList, hierarchyMat);
                Log.e("var", " locs.size()  is " + locsList.size());
                // Exactly three candidates are accepted at once; any other count triggers a second
                // pass using the other preprocessImage variant (flag true).
                if (locsList.size() == 3) {
                    locationsData = new LocationsData(locationList, hierarchyMat, locsList);
                } else {
                    // 换一种二值化方式再找一次
                    hierarchyMat.release();
                    Mat hierarchyMat2 = new Mat();
                    Mat binaryMat2 = AppUtils.preprocessImage(dstNormalizer2, true, 100.0);
                    ArrayList<MatOfPoint> locationList2 = new ArrayList<>();
                    Imgproc.findContours(binaryMat2, locationList2, hierarchyMat2, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
                    binaryMat2.release();
                    // The count logged here is still the first pass's count.
                    Log.e("var", " locs.size()11  is " + locsList.size());
                    if (locationList2.size() >= 1) {
                        List<Integer> locsList2 = AppUtils.filterContours(locationList2, hierarchyMat2);
                        // The second pass is kept whatever its count. The count is checked again
                        // at 185, so anything but three ends with the default style 1001.
                        locationsData = new LocationsData(locationList2, hierarchyMat2, locsList2);
                    } else {
                        hierarchyMat2.release();
                        locationsData = null;
                    }
                }
            }

            //失败则提前返回
            if (locationsData == null || locationsData.locs == null) {
                dstNormalizer.release();
                dstNormalizer2.release();
                //向调整功能报错
                checkResult.style = 1001;
                return checkResult;
            }

            //----------下面是二维码定位角寻找成功后的代码----------------------
            List<MatOfPoint> contours = locationsData.contours;
            List<Integer> locsList = locationsData.locs;
            Mat locHierarchy = locationsData.hierarchy;

            MatOfPoint2f locUnitedPointList = new MatOfPoint2f();
            Mat canvasMat = dstNormalizer2.clone();

            // Stays 1001 unless exactly three patterns were found. 1000 marks a non-square region,
            // 1004 a failed rectification, and 0 success.
            int checkStyle = 1001;
            double codeSizeRatio = 0.5;
            Mat fixedPerspectiveMat = null;
            Mat checkFixedMat = null;
            Mat checkBlurMat = null;
            Log.i("QRDecode", "found locs size: " + locsList.size());
            if (locsList.size() == 3) {
                // 三个定位角各自的中心点
                org.opencv.core.Point[] finderCenters = new org.opencv.core.Point[3];

                // The centres are stored in locsList order, and rectifyQrRegion receives them in
                // that order.
                for (int k = 0; k < locsList.size(); ++k) {
                    finderCenters[k] = QrImageUtils.computeCenter(contours.get(locsList.get(k)));
                }
                // 把三个定位角的轮廓点合并到一起
                List<MatOfPoint> points3 = new ArrayList<>();
                for (Integer i : locsList) {
                    points3.add(contours.get(i));
                }

                // All finder contour points are merged into one point set so a single minAreaRect
                // can enclose the three patterns. Each temporary quadrangle is released after
                // push_back has appended its rows.
                locUnitedPointList.fromList(points3.get(0).toList());
                for (int j = 1; j < points3.size(); j++) {
                    MatOfPoint2f quadrangle = new MatOfPoint2f();
                    quadrangle.fromList(points3.get(j).toList());
                    locUnitedPointList.push_back(quadrangle);
                    quadrangle.release();
                }
                // 包住三个定位角的最小外接矩形
                RotatedRect minAreaRect = Imgproc.minAreaRect(locUnitedPointList);

                double rectWidth = minAreaRect.size.width;
                double rectHeight = minAreaRect.size.height;
                org.opencv.core.Point imgCenterPoint = minAreaRect.center;

                // 宽高差不超过150且宽高比在0.75到1.25之间才认为近似正方形
                boolean horiCheck = false;
                // The region counts as square only if width and height differ by at most 150 and
                // their ratio lies strictly between 0.75 and 1.25. For example, 200x180 gives a
                // difference of 20 and a ratio of 1.11, so it passes; 400x300 gives a difference
                // of 100 but a ratio of 1.33, so it gets style 1000.
                if (!(Math.abs(rectWidth - rectHeight) > 150.0)) {
                    double compsX = rectWidth / rectHeight;
                    horiCheck = compsX > 0.75 && compsX < 1.25;
                }
                if (horiCheck) {
                    // The first rectification uses scale 1.0 on the plain grayscale image, not the
                    // CLAHE output, and serves only as input to the check.
                    Mat qrcodeRegionMat = QrImageUtils.rectifyQrRegion(minAreaRect, dstNormalizer, 1.0f, finderCenters, rectWidth, rectHeight);

                    //在这里加检测方法，并判断checkStyle状态，为零则运行后续步骤
                    if (qrcodeRegionMat != null) {
                        // Only a return value of 0 lets the pipeline go on to padded rectification
                        // and decoding; any other value becomes the result style.
                        checkStyle = QrCheckDispatcher.checkQrImage(activity, configJson, qrcodeRegionMat);
                        qrcodeRegionMat.release();
                        if (checkStyle != 0) {
                            dstNormalizer2.release();
                        } else {
                            // 四周各补最多25像素后重新透视矫正
                            float paddedScale = computeScale(dstNormalizer.cols(), dstNormalizer.rows(), rectWidth, rectHeight);
                            fixedPerspectiveMat = QrImageUtils.rectifyQrRegion(minAreaRect, dstNormalizer, paddedScale, finderCenters, rectWidth, rectHeight);
                            if (fixedPerspectiveMat == null) {
                                dstNormalizer2.release();
                                checkStyle = 1004;
                            } else {
                                checkBlurMat = new Mat();
                                checkFixedMat = new Mat();
                                // 进行对比度增强
                                clahe.apply(fixedPerspectiveMat, checkBlurMat);
                                // 二维码面积与原图面积之比
                                codeSizeRatio = rectWidth * rectHeight / (sourceWidth * sourceHeight);
                                // The old CLAHE image is released before the variable is
                                // reassigned at 243, so that native memory is not lost.
                                dstNormalizer2.release();
                                // 对比度拉伸后再做锐化
                                dstNormalizer2 = QrImageUtils.stretchContrast(fixedPerspectiveMat);
                                Mat sharpenKernel = new SharpenKernel(3, 3, CvType.CV_32F);
                                // ddepth -1 keeps the stretched image's depth in the sharpened
                                // output that feeds the edge-energy measure.
                                Imgproc.filter2D(dstNormalizer2, checkFixedMat, -1, sharpenKernel);
                                sharpenKernel.release();
                                checkStyle = 0;
                            }
                        }
                    } else {
                        dstNormalizer2.release();
                        checkStyle = 1004;
                    }
                } else {
                    Log.i("QRDecode", "minAreaRect is not a square like.");
                    dstNormalizer2.release();
                    checkStyle = 1000;
                }

            } else {
                Log.i("QRDecode", "Failed to find location patterns.");
                dstNormalizer2.release();
            }

            //下面的代码释放之前的内存
            canvasMat.release();
            dstNormalizer.release();
            locHierarchy.release();
            for (int i = 0; i < contours.size(); i++) {
                MatOfPoint contour = contours.get(i);
                contour.release();
            }
            checkResult.style = checkStyle;

            if (checkStyle != 0) {
                locUnitedPointList.release();
            } else {
                checkResult.brightness = brightness;
                // The edge energy of the sharpened region is the variance value reported and
                // tested in processDecode.
                int variance = QrImageUtils.computeEdgeEnergy(checkFixedMat);
                checkResult.verifyCodeData.variance_real = variance;
                // An empty string makes processDecode run the decoder instead of reusing existing
                // text.
                String decodeContent = "";
                // The unsharpened rectified image, not the sharpened one, is decoded and saved on
                // success.
                processDecode(checkResult, variance, brightness, codeSizeRatio, fixedPerspectiveMat, decodeContent);
                // checkResult里的相关属性已经在processDecode方法被赋值
                checkFixedMat.release();
                dstNormalizer2.release();
                checkBlurMat.release();
                fixedPerspectiveMat.release();
                locUnitedPointList.release();
            }
            return checkResult;
        } else if (adjustOption == 2) {
            // Option 2 passes false to cropAndCheck; every value other than 1, 2 and 100 passes
            // true.
            return adjustAndDecode(bitmap, qrcodeText, false);
        } else if (adjustOption == 100) {
            return checkImage(bitmap);
        } else {
            return adjustAndDecode(bitmap, qrcodeText, true);
        }
    }

    /**
     * 检测并裁剪二维码区域，再进行解码
     *
     * @param bitmap     原图
     * @param qrcodeText 已有的解码内容
     * @param autoRename 传给检测的选项
     * @return 检测和解码的结果
     */
    public HDAdjustData adjustAndDecode(Bitmap bitmap, String qrcodeText, boolean autoRename) {

        //把bitmap转为Mat格式
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        HDAdjustData checkResult = new HDAdjustData();
        // 获取时间戳
        long timeStamp = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sdf.format(new Date(timeStamp));
        // cropAndCheck fills checkResult (style, cropSuccess, brightness, variance, size, decode
        // text) and returns the cropped Mat, which may be null.
        Mat outputMat = OpencvCheck.cropAndCheck(src, checkResult, qrcodeText, autoRename);


        //如果裁剪失败，则不走后续解码的步骤
        if (!checkResult.cropSuccess || outputMat == null) {
            AppUtils.logErrorWithStack("QRDecode", " checkAdjustError style is " + checkResult.style + " json data is " + checkResult.checkJsonData);
            // On crop failure the style and check JSON are forwarded to the dispatcher, and no
            // decoding is attempted.
            QrCheckDispatcher.dispatchResult(activity, checkResult.style, checkResult.checkJsonData);
        } else {
            int brightness = checkResult.brightness;
            int variance_real = checkResult.getAdjustVarianceData();
            double codeSizeRatio = checkResult.getCodeSize();
            // If cropAndCheck already produced text, processDecode records it and skips decoding.
            String decodeContent = checkResult.getDecodeResult();

            processDecode(checkResult, variance_real, brightness, codeSizeRatio, outputMat, decodeContent);

        }
        if (outputMat != null) {
            outputMat.release();
        }
        src.release();
        return checkResult;
    }

    /**
     * @param bitmap 只检查图片
     * @return 检查图片的返回结果
     */
    public HDAdjustData checkImage(Bitmap bitmap) {
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        HDAdjustData checkResult = new HDAdjustData();
        // 获取时间戳
        long timeStamp = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sdf.format(new Date(timeStamp));
        // Only the check runs; checkResult is returned without any decode step.
        OpencvCheck.checkImage(src, checkResult);
        src.release();
        return checkResult;
    }

    /**
     * 根据亮度确定方差阈值，检查码尺寸与方差，然后进行解码，解码成功则写入图片
     *
     * @param checkResult      解码的结果对象
     * @param variance_real    图片的方差
     * @param brightness       图片的亮度
     * @param codeSizeRatio    二维码与原图的大小之比
     * @param outputMat        用于解码的图片
     * @param qrcodeDecodeText 已有的解码内容
     */
    public final void processDecode(HDAdjustData checkResult, int variance_real, int brightness, double codeSizeRatio, Mat outputMat, String qrcodeDecodeText) {
        // 获取时间戳
        long timeStamp = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sdf.format(new Date(timeStamp));
        // The default size limit applies when configDataList is null or empty.
        double validRate = 0.02;
        int threshold = -1;
        // Entries are scanned in order and the first one with a positive picVariance whose
        // brightness rule matches wins. One picBrightness value is a lower bound, and two values
        // form an inclusive range. Example: brightness 175 with entries [180]→5000 and
        // [160,179]→4000 gives 4000.
        if (configDataList != null && !configDataList.isEmpty()) {
            int configSize = configDataList.size();
            for (int i = 0; i < configSize; i++) {
                DecodeConfigData configData = configDataList.get(i);
                if (i == 0) {
                    // 码尺寸阈值取第一条配置
                    validRate = configData.codeSize;
                    if (configData.picBrightness != null && !configData.picBrightness.isEmpty()) {
                        int record = configData.picBrightness.get(0);
                    }
                }
                List<Integer> picBrightness = configData.picBrightness;
                int level = -1;
                //计算亮度范围
                if (picBrightness.size() == 1) {
                    if (brightness >= picBrightness.get(0)) {
                        level = configData.picVariance;
                    }
                } else if (picBrightness.size() == 2) {
                    int low = picBrightness.get(0);
                    int up = picBrightness.get(1);
                    if (brightness >= low && brightness <= up) {
                        level = configData.picVariance;
                    }
                }
                // Entries whose picVariance is 0 or negative are passed over even when the
                // brightness matches, and the threshold stays -1 if none qualifies.
                if (level > 0) {
                    threshold = level;
                    break;
                }
            }
        } else {
            // Fallback bands: brightness 171 to 180 gives 4000, above 180 gives 5000, and 170 or
            // below gives -1.
            if (170 < brightness && brightness <= 180) {
                threshold = 4000;
            } else if (brightness > 180) {
                threshold = 5000;
            } else {
                threshold = -1;
            }
        }
        VerifyCodeData verifyCodeData = checkResult.verifyCodeData;
        // The chosen threshold is only recorded here; the variance test below uses the fixed cap
        // of 25000.
        verifyCodeData.variance = threshold;
        verifyCodeData.variance_real = variance_real;
        checkResult.brightness = brightness;
        verifyCodeData.brightness_real = brightness;
        boolean sizeOutOfRange = false;
        if (enhanceMode) {
            validRate = 0.14;
        }
        // sizeOutOfRange changes the style only when enhanceMode is on. Example in that mode: 0.12
        // passes, while 0.2 and 0.1 fail.
        if (codeSizeRatio > validRate) {
            sizeOutOfRange = true;
        } else if (codeSizeRatio < (enhanceMode ? 0.115 : 0.0)) {
            sizeOutOfRange = true;
        }

        // A result flagged isQF never counts as out of range.
        if (checkResult.isQF) {
            sizeOutOfRange = false;
        }
        AppUtils.logInfo("QRDecode", " service codeSize is " + validRate + " picture size is " + codeSizeRatio);
        verifyCodeData.codeSize = codeSizeRatio;
        int techThreshold = (int) AdjustProcessor.threshold;
        // The version 2 branch changes only the logged threshold (1200).
        if (checkResult.isVersion2()) {
            int newThreshold = 1200;
            AppUtils.logInfo("QRDecode", " variance threshold is " + newThreshold + " picture variance is " + variance_real + " brightness is " + brightness + " miniVariance is " + 10);
        } else {
            AppUtils.logInfo("QRDecode", " variance threshold is " + threshold + " picture variance is " + variance_real + " brightness is " + brightness + " miniVariance is " + 10);
        }


        //只要不符合条件的，用对应的code告知
        if (sizeOutOfRange && enhanceMode) {
            checkResult.style = 3004;
        } else if (variance_real > 25000) {
            checkResult.style = 1012;
        } else if (!TextUtils.isEmpty(qrcodeDecodeText)) {
            //已有解码内容则直接使用
            AppUtils.logInfo("QRDecode", " do not run zbar decode");
            checkResult.decodeSuccess = true;
            checkResult.cropSuccess = true;
            checkResult.verifyCodeData.qrcodeDecoded = qrcodeDecodeText;
        } else {
            Mat filteredMat = new Mat();
            // 这些机型先做双边滤波再解码
            HashSet<String> filterDevices = new HashSet<>();
            filterDevices.add("samsung-SM-N9860");
            String deviceModel = DeviceInfo.deviceModel;
            if (!deviceModel.equals("realme-RMX3687") && !deviceModel.equals("OPPO-PFJM10")) {
                deviceModel.equals("samsung-SM-N9860");
            }
            Log.i("var", " sigmaColor = 80.0, sigmaSpace = 11.0");
            String text;
            // filterDevices holds one model; only that device gets a bilateral filter first.
            if (filterDevices.contains(deviceModel)) {
                try {
                    // d = 0 lets OpenCV derive the neighbourhood from sigmaSpace 11, with
                    // sigmaColor 80. If OpenCV throws, the unfiltered image is decoded instead.
                    Imgproc.bilateralFilter(outputMat, filteredMat, 0, 80.0, 11.0);
                    text = QrImageUtils.decodeQrText(activity, filteredMat);
                } catch (CvException e) {
                    text = QrImageUtils.decodeQrText(activity, outputMat);
                }
            } else {
                text = QrImageUtils.decodeQrText(activity, outputMat);
            }
            filteredMat.release();
            Log.e("che", " QrImageUtils.getDecodeText is " + text);
            // A null result from the decoder means failure and sets style 1003; a non-null string
            // marks decode and crop as successful.
            if (text == null) {
                AppUtils.logInfo("QRDecode", " zbar decode fail ");
                checkResult.style = 1003;
            } else {
                AppUtils.logInfo("QRDecode", " zbar decode success ");
                checkResult.decodeSuccess = true;
                checkResult.cropSuccess = true;
                checkResult.verifyCodeData.qrcodeDecoded = text;
            }
        }
        AppUtils.logInfo("QRDecode", " decode result style " + checkResult.style);
        if (checkResult.decodeSuccess) {
            String codeSize = codeSizeRatio + "";
            // Example: "0.0612345678" has more than 7 characters, so it is cut to "0.0612". A
            // string of exactly 7 characters is kept whole.
            codeSize = codeSize.length() > 7 ? codeSize.substring(0, 6) : codeSize;
            String tempName = DeviceInfo.deviceModel + "_" + date;
            // File name pattern: device model, timestamp, variance, brightness, static threshold
            // and code size, so a saved image records its measurements.
            String outputPath = this.toolPath + "/" + tempName + "-7-perspective-" + variance_real
                    + "-" + brightness + "-" + techThreshold + "-" + codeSize + ".jpg";
            outputPath = new File(outputPath).getAbsolutePath();
            BitmapSaver.saveMat(outputPath, outputMat);
            checkResult.saveFilePath = outputPath;
            AppUtils.logInfo("QRDecode", " decode success file path is " + outputPath);
        }
    }

    @Override
    public void setConfigDataList(List<DecodeConfigData> configDataList) {
        // Read by processDecode; null or empty selects the built-in brightness bands.
        this.configDataList = configDataList;
    }

    @Override
    public void setSourceImgSize(int width, int height) {
        // Both values must be set before option 1 runs, because they form the denominator of the
        // code size ratio.
        sourceHeight = height;
        sourceWidth = width;
    }

    /**
     * 每边最多补25像素，计算补边后的缩放倍数
     *
     * @param width        原来的宽度
     * @param height       原来的高度
     * @param homoSize     二维码的宽度
     * @param minimumItemY 二维码的高度
     * @return 缩放的倍数
     */
    public static float computeScale(double width, double height, double homoSize, double minimumItemY) {
        // Margin per side is half the free space, capped at 25. Example: a 500x520 image with a
        // 400x420 region gives 50 and 50, both capped to 25, so scaleX = 425/400 = 1.0625 and
        // scaleY = 445/420 ≈ 1.0595. A region wider than the image gives a negative margin and a
        // scale below 1.
        double paddingX = (width - homoSize) / 2;
        double paddingY = (height - minimumItemY) / 2;
        paddingX = paddingX > 25 ? 25 : paddingX;
        paddingY = paddingY > 25 ? 25 : paddingY;
        double compsX = (homoSize + paddingX) * 1.0 / homoSize;
        double compsY = (minimumItemY + paddingY) * 1.0 / minimumItemY;
        // The smaller factor is returned so the single uniform scale does not exceed the margin on
        // either axis.
        double fixConfX = compsX > compsY ? compsY : compsX;
        return (float) fixConfX;
    }

}
