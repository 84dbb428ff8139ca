/*
 * Judges whether a captured image is sharp from a JSON block of measurements and, when it is not,
 * shows the reason as a toast. parseBlurData reads the measurements and an optional classification
 * label, then hands them to evaluate. evaluate returns the verdict and posts any message through
 * the base class's main-thread handler. The threshold fields can be tuned per instance, and
 * parseBlurData writes the smd2 field before evaluate reads it.
 */
package app.check;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceInfo;

public class BlurCheck extends CheckBase {

    /**
     * Static defaults shared by every instance. Each new BlurCheck copies them into its own
     * threshold fields when it is constructed, so changing a default later affects only checks
     * created afterwards.
     */
    public static int defaultSobelThreshold = 5000;
    public static int defaultGrayVarThreshold = 1850;
    public static int defaultFrequencyThreshold = 22;
    public static int defaultKeypointThreshold = 1550;
    public static int defaultSmd2Threshold = 9000;

    public double frequencyThreshold = defaultFrequencyThreshold;
    public double smd2Threshold = defaultSmd2Threshold;
    public int keypointThreshold = defaultKeypointThreshold;
    public double sobelThreshold = defaultSobelThreshold;
    public double grayVarThreshold = defaultGrayVarThreshold;
    /**
     * Last smd2 value read by parseBlurData, 0 until one is read. It keeps its old value when a
     * later parse fails on an earlier key.
     */
    public int smd2 = 0;

    public BlurCheck(Context context) {
        super(context);
    }

    /**
     * Returns true only when classify equals "clear". The comparison is case-sensitive, so "Clear"
     * counts as not clear, and a null classify throws NullPointerException.
     */
    public boolean evaluate(double sobel, double gray, double frequency, int keypointNum, String classify) {
        boolean isClear = true;
        if (sobel < sobelThreshold || gray < grayVarThreshold) {
            isClear = false;
        }
        if (frequency > 0.0) {
            if (isClear) {
                if (frequency < frequencyThreshold) {
                    isClear = false;
                }
            }
        }

        if (keypointNum > 0) {
            if (isClear) {
                if (keypointNum < keypointThreshold) {
                }
            }
        }

        //smd2 这个不用判断啦
        int smd2local = smd2;
        // only the ml_result classification decides the result
        isClear = classify.equals("clear");
        // For any label other than "clear", the error text is the label itself.
        if (!isClear) {
            StringBuilder errLog = new StringBuilder();
            StringBuilder debugLog = new StringBuilder();
            if (true) {
                errLog.append(classify);
            } else {
                errLog.append("梯度方差: " + (int) sobel + " 梯度方差阈值: " + sobelThreshold);
                errLog.append(" ");

                errLog.append("灰度方差: " + (int) gray + " 灰度方差阈值: " + grayVarThreshold);
                errLog.append(" ");

                debugLog.append("关键点的数量: " + keypointNum + " 关键点阈值: " + keypointThreshold);
                debugLog.append(" ");

                debugLog.append("频率域的标准差: " + (int) frequency + " 频率域的标准差阈值: " + frequencyThreshold);
                debugLog.append("smd2: " + smd2 + " smd2阈值: " + smd2Threshold);
            }

            // Huawei devices show the error text and any debug text as two separate toasts; other
            // devices join them into one toast.
            if (DeviceInfo.isHuaweiDevice()) {
                showMessage(errLog.toString());
                if (debugLog.length() > 0) {
                    showMessage(debugLog.toString());
                }
            } else {
                errLog.append(debugLog);
                showMessage(errLog.toString());
            }
        }

        return isClear;
    }

    /**
     * Requires the keys sobelVar, grayVar, magnitudeSpectrum, numKp and smd2. If any is missing or
     * not numeric, the JSONException is swallowed and evaluate is never called, so nothing is
     * shown. The boolean from evaluate is discarded; only the toast is visible.
     */
    public void parseBlurData(JSONObject json) {

        if (json == null) {
            return;
        }

        try {
            int mblurMeasure = json.getInt("sobelVar");
            int grayMeasure = json.getInt("grayVar");
            int magnitudeSpectrum = json.getInt("magnitudeSpectrum");
            int openCvKeyPointNum = json.getInt("numKp");
            smd2 = json.getInt("smd2");
            // Without ml_result the label defaults to "clear", which makes evaluate pass and show
            // nothing.
            String classify = "clear";
            if (json.has("ml_result")) {
                classify = json.getString("ml_result");
            }

            evaluate(mblurMeasure, grayMeasure, magnitudeSpectrum, openCvKeyPointNum, classify);

        } catch (JSONException e) {
        }
    }

}
