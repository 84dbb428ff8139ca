/*
 * Tracks ambient light from the default light sensor in a static lightLevel that other classes
 * read through isDark. Once light has stayed below darkThreshold for over a second, it shows a
 * prompt to turn on the flash, repeated at most every two seconds.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util.AppUtils;

public class LightSensorListener implements SensorEventListener {

    /**
     * Static, so DecodeThread's dark checks and AdjustProcessor's threshold see the latest
     * reading.
     */
    public static float lightLevel;
    /**
     * isDark compares strictly, so a reading equal to darkThreshold counts as light.
     */
    public static int darkThreshold;

    public SensorManager sensorManager;
    public Sensor lightSensor;
    public Activity activity;

    // 暗环境检测时间戳
    public long darkStartTime = -1;
    private static final long DARK_DURATION_MS = 1000; // 1秒
    public long lastWarnTime = 0;
    private static final long WARN_INTERVAL_MS = 2000; // 最多每2秒警告一次

    public static boolean isDark() {
        return lightLevel < darkThreshold;
    }

    public LightSensorListener(Activity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a light sensor.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            lightLevel = event.values[0];
            float lux = lightLevel;
            // Negative readings never start the dark timer. Example: dark readings at 0 ms and
            // 1200 ms show the prompt at 1200 ms; another reading at 2500 ms shows nothing, since
            // only 1300 ms have passed since that warning.
            if (lux >= 0 && isDark()) {
                if (darkStartTime == -1) {
                    darkStartTime = System.currentTimeMillis();
                }
                long now = System.currentTimeMillis();
                if (now - darkStartTime > DARK_DURATION_MS && (now - lastWarnTime > WARN_INTERVAL_MS)) {
                    lastWarnTime = now;
                    AppUtils.showToast(activity, "环境太暗，请开闪光灯");
                }
            } else {
                // 光线足够，重置检测时间
                lastWarnTime = 0;
                darkStartTime = -1;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
