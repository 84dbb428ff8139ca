/*
 * Holds the global switches and thresholds for the image quality checks as static fields. Values
 * move between three places: the current values of the check classes, a JSON configuration from
 * the server, and the native OpenCV check. Reflection over the declared fields drives both
 * directions, so a JSON key is a field's exact name, and only boolean, int and float fields take
 * part. setNetworkJsonData loads server values and then hands the resulting JSON to
 * OpencvCheck.setConfig. getJson(false) instead resets the values from the check classes before
 * serialising them.
 */
package com.hd.qrcode.opencv.adjust;

import app.device.DeviceInfo;
import app.qrcode.adjust.ScanFlags;
import app.check.BlurCheck;
import app.check.ContourCheck;
import app.check.QrCheckDispatcher;
import app.check.QuiverCheck;
import app.check.ShadowReflectCheck;
import app.image.QrImageUtils;

import com.hd.qrcode.opencv.check.OpencvCheck;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"SameReturnValue", "unused"})
public class AdjustConfigData {
    // With no initializer, these two start false until a reset or a server configuration sets
    // them.
    public static boolean checkImitated;
    public static boolean checkKeyPoint;
    public static boolean checkSMD2 = true;
    public static int smd2Threshold = BlurCheck.defaultSmd2Threshold;
    public static boolean checkMLMat = true;
    public static boolean checkScreen = true;
    public static boolean checkContours = true;

    // These start from values copied from the check classes when this class loads; later changes
    // in those classes arrive only through initConfigData().
    public static int checkContoursThreshold = ContourCheck.defaultContourCount;
    // These four tilt and white-margin values are not touched by initConfigData(), so only a
    // server configuration changes them.
    public static int NO0_AND_NO90_ProportionThreshold = 15;//倾斜阈值
    public static int NO0_AND_NO90Threshold = 35;//倾斜0度和90度的轮廓数量
    public static int whiteLength = 50;//白边误差
    public static int whiteLengthProportionThreshold = 25;//白边百分比

    public static boolean checkReflectShadow = true;


    public static boolean checkBlur = true;
    public static boolean checkQuiver = true;
    public static int grayThreshold = BlurCheck.defaultGrayVarThreshold;//模糊
    public static int tenengradThreshold = BlurCheck.defaultSobelThreshold;
    public static int lapThreshold = 0;
    public static int magnitudeSpectrumThreshold = BlurCheck.defaultFrequencyThreshold;//频域
    public static int numKpThreshold = BlurCheck.defaultKeypointThreshold;//特殊点

    public static int reflectThreshold = ShadowReflectCheck.reflectThreshold;//整体反光阈值
    public static int shadowThreshold = ShadowReflectCheck.shadowThreshold;//阴影


    public static int quiverThreshold = QuiverCheck.quiverThreshold;//抖动阈值

    public static JSONObject getJson(boolean fromFinal) {
        // With fromFinal true, the current values are serialised as they stand, which keeps values
        // just loaded from the server from being reset.
        if (!fromFinal) initConfigData();
        JSONObject jsonObject = new JSONObject();
        Field[] fields = AdjustConfigData.class.getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field == null) continue;
                field.setAccessible(true);
                try {
                    String typeName = field.getType().getName();
                    String name = field.getName();
                    // Booleans become "1" or "0" and numbers their decimal text, so every value is
                    // a string; for example, checkBlur true and quiverThreshold 30 give
                    // "checkBlur":"1" and "quiverThreshold":"30".
                    if (typeName.equals("boolean")) {
                        boolean b = field.getBoolean(null);
                        jsonObject.put(name, b ? "1" : "0");
                    } else if (typeName.equals("int")) {
                        int i1 = field.getInt(null);
                        jsonObject.put(name, i1 + "");
                    } else if (typeName.equals("float")) {
                        float f = field.getFloat(null);
                        jsonObject.put(name, f + "");
                    }
                } catch (IllegalAccessException | JSONException e) {
                }
            }
        }

        return jsonObject;
    }

    // Resets the switches and most thresholds, one field each, to the values currently held by
    // QrCheckDispatcher, ScanFlags and the check classes; the tilt and white-margin thresholds
    // keep their present values.
    public static void initConfigData() {
        checkBlur = QrCheckDispatcher.cvLoaded;
        checkQuiver = QrCheckDispatcher.checkEnabled;
        checkReflectShadow = QrCheckDispatcher.logEnabled;
        checkKeyPoint = ScanFlags.pointEnabled;
        checkImitated = ScanFlags.fzEnabled;
        checkSMD2 = ScanFlags.smd2Enabled;
        checkMLMat = ScanFlags.mlEnabled;
        checkScreen = ScanFlags.screenEnabled;
        checkContours = ScanFlags.contoursEnabled;
        grayThreshold = BlurCheck.defaultGrayVarThreshold;//模糊
        lapThreshold = 0;
        magnitudeSpectrumThreshold = BlurCheck.defaultFrequencyThreshold;//频域
        numKpThreshold = BlurCheck.defaultKeypointThreshold;//特殊点

        quiverThreshold = QuiverCheck.quiverThreshold;
        reflectThreshold = ShadowReflectCheck.reflectThreshold;//反光阈值
        shadowThreshold = ShadowReflectCheck.shadowThreshold;//阴影阈值

        tenengradThreshold = BlurCheck.defaultSobelThreshold;

        smd2Threshold = BlurCheck.defaultSmd2Threshold;
        checkContoursThreshold = ContourCheck.defaultContourCount;

    }

    /**
     * 根据message 进行参数设置(全局变量)
     */
    public static void setNetworkJsonData(JSONObject messageJson) {
        try {
            int code = messageJson.getInt("code");
            if (code == 200) {
                JSONObject dataJson = messageJson.getJSONObject("data");
                String model = DeviceInfo.deviceModel;
                String key = "default";
                // Uses a configuration keyed by this device's model when present; a model absent
                // from data falls back to the "default" array.
                if (dataJson.has(model)) {
                    key = model;
                }
                JSONArray arrayKey = dataJson.getJSONArray(key);
                if (arrayKey.length() > 0) {
                    // Only the first entry of the chosen array is applied; an empty array leaves
                    // every value unchanged.
                    JSONObject configJson = arrayKey.getJSONObject(0);
                    initConfigData(configJson);
                }
            }
        } catch (JSONException ignored) {
        }
        // Runs even when the code is not 200 or parsing failed part way, so the native check still
        // receives whatever values are in force; the model path is passed with a trailing slash.
        OpencvCheck.setConfig(getJson(true).toString(), QrImageUtils.wechatModelPath + "/");
    }

    public static void showConfigDataLog() {
        Field[] fields = AdjustConfigData.class.getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field == null) continue;
                field.setAccessible(true);
                try {
                    String typeName = field.getType().getName();
                    String name = field.getName();
                    if (typeName.equals("boolean")) {
                        boolean b = (boolean) field.get(null);
                    } else if (typeName.equals("int")) {
                        int i1 = (int) field.get(null);
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }

    }

    // Loads each boolean, int and float field from the JSON key of the same name. A missing or
    // unreadable key throws inside the per-field try, so that field keeps its previous value and
    // the loop goes on.
    public static void initConfigData(JSONObject fromJson) {
        Field[] fields = AdjustConfigData.class.getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field == null) continue;
                field.setAccessible(true);
                String type = field.getType().getName();
                String name = field.getName();
                try {
                    if (type.equals("boolean")) {
                        int anInt = fromJson.getInt(name);
                        // Only 1 turns a switch on; 0, 2 or any other integer turns it off. The
                        // org.json getInt also accepts numeric strings, so the "1"/"0" output of
                        // getJson reads back unchanged.
                        field.setBoolean(null, anInt == 1);
                    } else if (type.equals("int")) {
                        int anInt = fromJson.getInt(name);
                        field.setInt(null, anInt);
                    } else if (type.equals("float")) {
                        float value = (float) fromJson.getDouble(name);
                        field.setFloat(null, value);
                    }
                } catch (JSONException | IllegalAccessException e) {
                }
            }

        }
    }
}
