/*
 * Static helpers for an Android app, grouped by concern: pixel and date conversions, reveal
 * animations and theme or attribute lookups, an OpenCV pipeline that turns an image into an edge
 * map, a filter over the contour hierarchy, reflection-based object copying and JSON mapping,
 * preference storage, logging, and an APK update download over OkHttp. Shared state lives in
 * public static fields: the preference helpers open the "config" SharedPreferences once and reuse
 * it, and the log helpers stay silent until the logger field is set. The reflective copiers form
 * two parallel families: copyFields hands List, Set and Map fields to the copy...Values helpers,
 * which call copyFields again for element types that differ, while copyFieldsByName and the
 * ...ByName helpers repeat the same recursion among themselves. downloadUpdate fills static fields
 * of InstallUtils and DownloadManager before it enqueues its request, and registers the call under
 * InstallUtils.class so that the next invocation can cancel it.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.resources.TextAppearance;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import app.camera.cache.PermissionActivityHolder;
import app.camera.cache.ProgressDialogHolder;
import app.update.ApkUpdateListener;
import app.update.InstallUtils;
import app.update.download.DownloadStartRunnable;
import app.update.download.DownloadManager;
import app.update.download.DownloadTask;
import app.update.download.FileDownloadCallback;
import app.update.download.ProgressInterceptor;
import app.log.LogHub;
import app.logging.ContextLogger;
import app.logging.LogConfig;
import device.oaid.OaidProvider;

/**
 * Holds no instance state: every field and method is static, and callers use the class directly.
 */
public class AppUtils {

    public static OaidProvider oaidProvider;
    /**
     * logInfo and logErrorWithStack only test this field for null; their output goes through
     * LogHub.logger instead, so setting this field is what switches those two helpers on.
     */
    public static ContextLogger logger;
    /**
     * Opened lazily on the "config" file in private mode by whichever of getConfigString,
     * saveBoolean or saveString runs first; after that, the Context passed to those methods is
     * ignored.
     */
    public static SharedPreferences sharedPreferences;
    public static ProgressDialogHolder progressDialogHolder;


    /**
     * Multiplies by the display density and truncates toward zero, with no rounding unlike dp2px:
     * 10 dip at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dipToPixels(Context context, int dipValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale );
    }

    public static int dp2px(Context context, float dpValue) {
        // densityDpi divided by 160 equals the density scale, and adding 0.5 before the int cast
        // rounds positive results to the nearest pixel: 10 dp at 440 dpi gives 27.5 + 0.5 = 28.
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0F * dpValue + 0.5F);
    }


    /**
     * Passing a null format lets formatDate choose between the month-day and the full-date form by
     * comparing years.
     */
    public static String formatDateDefault(long millisSinceEpoch) {
        return formatDate(millisSinceEpoch, null);
    }

    public static String formatDate(long millisSinceEpoch, SimpleDateFormat formatOverride) {
        // Both calendars are in UTC, so the same-year test compares UTC years, while the text
        // itself is formatted by SimpleDateFormat in the default time zone.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar then = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        then.setTimeInMillis(millisSinceEpoch);

        // An explicit format takes precedence over the year check. Otherwise a timestamp from the
        // current year is shown without its year, and any other timestamp is shown with the year,
        // both in the default locale.
        if (formatOverride != null) {
            return formatOverride.format(new Date(millisSinceEpoch));
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return formatMonthDay(millisSinceEpoch, Locale.getDefault());
        } else {
            return formatDateWithYear(millisSinceEpoch, Locale.getDefault());
        }
    }

    /**
     * Finds the longest span as start delay plus duration over all animators: one with delay 100
     * and duration 200 and another with duration 250 give 300. A no-op ValueAnimator of that
     * length goes in at index 0, so the set runs at least that long. The caller's list is modified
     * in place, so it must be mutable and holds one extra entry afterwards.
     */
    public static void playTogetherWithMaxDuration(AnimatorSet animatorSet, List<Animator> animators) {
        long maxDuration = 0L;
        for (int i = 0, size = animators.size(); i < size; i++) {
            Animator animator = animators.get(i);
            maxDuration = Math.max(
                    maxDuration, animator.getStartDelay() + animator.getDuration());
        }
        // Create an animator whose duration is the max, to ensure nothing gets cut off
        ValueAnimator longestAnimator = ValueAnimator.ofInt(0, 0);
        longestAnimator.setDuration(maxDuration);
        animators.add(0, longestAnimator);

        animatorSet.playTogether(animators);
    }

    /**
     * Builds two animators that run together: an ObjectAnimator that moves the widget's RevealInfo
     * toward the given centre and end radius, and the platform circular-reveal clip on the same
     * object. v must also be a View, because it is cast to one for ViewAnimationUtils.
     */
    public static Animator createRevealAnimator(
            CircularRevealWidget v, float centerX, float centerY, float endRadius) {
        // Create the reveal radius animator and apply it to the target view.
        ObjectAnimator revealInfoAnimator =
                ObjectAnimator.ofObject(
                        v,
                        CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                        new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});

        // The current RevealInfo is read only to supply the start radius of the platform reveal,
        // after the ObjectAnimator has already been built.
        final CircularRevealWidget.RevealInfo revealInfo = v.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }

        float startRadius = revealInfo.radius;
        // The centre is truncated to ints for the platform call, while the RevealInfo animator
        // keeps the float values.
        Animator circularReveal =
                ViewAnimationUtils.createCircularReveal(
                        (View) v,
                        (int) centerX,
                        (int) centerY,
                        startRadius,
                        endRadius);

        // Create an animator set that combines the reveal radius animator and the circular reveal.
        AnimatorSet set = new AnimatorSet();
        // Wrapping both in one AnimatorSet lets the caller start, cancel or listen to them as a
        // single animation.
        set.playTogether(revealInfoAnimator, circularReveal);
        return set;
    }

    /**
     * Gives startValue at fraction 0 and endValue at fraction 1. The fraction is not clamped, so
     * values outside 0 to 1 extrapolate: lerp(0, 10, 1.5) = 15.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return (fraction * endValue) + ((1 - fraction) * startValue);
    }


    /**
     * getBestDateTimePattern turns the skeleton into the locale's own field order and separators.
     * A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
     */
    public static String formatMonthDay(long millisSinceEpoch, Locale locale) {
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd"), locale)
                .format(new Date(millisSinceEpoch));
    }

    /**
     * Same as formatMonthDay, but the skeleton also includes the year.
     */
    public static String formatDateWithYear(long millisSinceEpoch, Locale locale) {
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "yMMMd"), locale)
                .format(new Date(millisSinceEpoch));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance between the two points; Math.hypot avoids overflow in the
        // intermediate squares.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Measures the distance from (cx1, cy1) to the four corners of the rectangle spanned by (cx2,
     * cy2) and (ex, ey) and returns the largest, which is the radius a reveal centred there needs
     * to cover that rectangle. With centre (0,0) and corners (0,0) and (3,4), the distances are 0,
     * 3, 5 and 4, and the result is 5.
     */
    public static float getMaxRadius(float cx1, float cy1, float cx2, float cy2, float ex, float ey) {
        float maxRadius;
        float distance1 = distance(cx1, cy1, cx2, cy2);
        float distance2 = distance(cx1, cy1, ex, cy2);
        float distance3 = distance(cx1, cy1, ex, ey);
        float distance4 = distance(cx1, cy1, cx2, ey);
        // The comparisons are strict, so on a tie a later distance is picked; the returned value
        // is the same either way.
        if (distance1 > distance2 && distance1 > distance3 && distance1 > distance4) {
            maxRadius = distance1;
        } else if (distance2 > distance3 && distance2 > distance4) {
            maxRadius = distance2;
        } else if (distance3 > distance4) {
            maxRadius = distance3;
        } else {
            maxRadius = distance4;
        }
        return maxRadius;
    }

    /**
     * 模糊、二值化、形态学处理后再做边缘提取
     */
    public static Mat preprocessImage(Mat source, boolean autoThreshold, double threshold) {
        long currentTimeMillis = System.currentTimeMillis();
        // 时间戳已格式化但未使用
        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(currentTimeMillis));
        Mat blurred = new Mat();
        // A 3x3 Gaussian with sigma 3 smooths sensor noise before thresholding, so isolated pixels
        // do not become edges.
        Imgproc.GaussianBlur(source, blurred, new Size(3.0, 3.0), 3.0);
        Mat binary = new Mat();
        // With autoThreshold, Otsu picks the level from the histogram, the 0.0 passed is ignored,
        // and the output is inverted so dark marks become 255; Otsu requires an 8-bit
        // single-channel source. The manual branch sets pixels above threshold to 255 without
        // inverting.
        if (autoThreshold) {
            Imgproc.threshold(blurred, binary, 0.0, 255.0, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        } else {
            Imgproc.threshold(blurred, binary, threshold, 255.0, Imgproc.THRESH_BINARY);
        }
        Mat morphed = new Mat();
        // The 3x3 rectangle is anchored at its centre (1,1), so the two morphology passes do not
        // shift the image.
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3.0, 3.0), new Point(1.0, 1.0));
        // A dilation followed by an erosion with the same kernel is a morphological close: it
        // fills gaps and holes about one pixel wide while keeping the shapes' outer size.
        Imgproc.morphologyEx(binary, morphed, Imgproc.MORPH_DILATE, kernel);
        Mat cleaned = new Mat();
        Imgproc.morphologyEx(morphed, cleaned, Imgproc.MORPH_ERODE, kernel);
        Mat result = new Mat();
        // Canny with hysteresis thresholds 90 and 160 and a 3x3 Sobel aperture. Only this Mat
        // leaves the method, so the caller owns it and must release it.
        Imgproc.Canny(cleaned, result, 90.0, 160.0, 3);
        // Mat pixel data lives in native memory outside the Java heap, so each intermediate buffer
        // is released explicitly here and not left to garbage collection.
        blurred.release();
        binary.release();
        cleaned.release();
        morphed.release();
        kernel.release();
        return result;
    }

    /**
     * 沿层级关系向内查找嵌套轮廓，并剔除面积高于平均值的候选，直到剩下 3 个
     */
    public static List filterContours(List contours, Mat hierarchy) {
        // candidates gets the fifth entry counted from the inner end of each nesting chain, and
        // innerCandidates gets the second one from that end.
        ArrayList<Integer> candidates = new ArrayList<>();
        ArrayList<Integer> innerCandidates = new ArrayList<>();
        HashSet<Integer> visited = new HashSet<>();
        // Each contour's area is computed once up front and then reused by index. The list holds
        // Mats, which are cast on each access.
        double[] areas = new double[contours.size()];
        for (int i = 0; i < contours.size(); i++) {
            areas[i] = Imgproc.contourArea((Mat) contours.get(i));
        }
        for (int i = 0; i < contours.size(); i++) {
            double maxArea = areas[i];
            // A contour with area below 1, or one already walked as part of an earlier chain,
            // starts no chain, so each index is visited at most once.
            if (!(maxArea < 1.0) && !visited.contains(i)) {
                visited.add(i);
                ArrayList<Integer> chain = new ArrayList<>();
                chain.add(Integer.valueOf(i));
                int current = i;
                // 第 3 个分量是子轮廓的下标
                while (current >= 0 && hierarchy.get(0, current)[2] > 0.0 && areas[(int) hierarchy.get(0, current)[2]] > 1.0) {
                    // Follows only the first-child link, so among siblings only the first is
                    // descended into; a walk from 0 might go 0, 4, 7, 9, 12, 15 and stop when 15
                    // has no child with area above 1.
                    current = (int) hierarchy.get(0, current)[2];
                    if (maxArea < areas[current]) {
                        maxArea = areas[current];
                    }
                    chain.add(Integer.valueOf(current));
                    visited.add(current);
                }
                // For the chain 0, 4, 7, 9, 12, 15 (size 6), position 6 − 5 = 1 picks contour 4 as
                // a candidate and position 6 − 2 = 4 picks 12 for innerCandidates. A chain shorter
                // than 5 adds no candidate, and a single contour with no child adds to neither
                // list.
                if (chain.size() >= 5) {
                    candidates.add(chain.get(chain.size() - 5));
                }
                if (chain.size() >= 2) {
                    innerCandidates.add(chain.get(chain.size() - 2));
                }
            }
        }
        ArrayList<Integer> result = new ArrayList<>();
        ArrayList<Double> resultAreas = new ArrayList<>();
        // Areas are kept in a list parallel to result, so every removal below must hit the same
        // position in both lists to keep them aligned.
        for (Integer index : candidates) {
            if (areas[index.intValue()] > 1.0) {
                result.add(index);
                resultAreas.add(Double.valueOf(areas[index.intValue()]));
            }
        }
        // With more than three candidates, each pass drops the entries above the current mean
        // until exactly three remain, or until none is above the mean, for example when all areas
        // are equal. For areas 10, 12, 11, 50, 60 the mean is 28.6, so positions 4 and then 3 go,
        // leaving 10, 12, 11. Three or fewer candidates are returned unchanged.
        if (resultAreas.size() > 3) {
            while (true) {
                int size = resultAreas.size();
                double sum = 0.0;
                for (int i = 0; i < size; i++) {
                    sum += resultAreas.get(i);
                }
                double mean = sum / size;
                ArrayList<Integer> aboveMean = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    if (resultAreas.get(i) > mean) {
                        aboveMean.add(Integer.valueOf(i));
                    }
                }
                if (aboveMean.isEmpty()) {
                    return result;
                }
                // from the last position down, so each removal leaves the positions still to remove in place
                for (int i = aboveMean.size() - 1; i >= 0; i--) {
                    int position = aboveMean.get(i);
                    if (position > resultAreas.size() - 1) {
                        return result;
                    }
                    // position is an unboxed int, so remove(int) removes by position on both
                    // lists; passing an Integer to result would remove by value instead.
                    resultAreas.remove(position);
                    result.remove(position);
                    // Each removal shrinks the list by one from above three, so this check stops
                    // exactly at three even partway through a pass.
                    if (resultAreas.size() == 3) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fields every scan request sends: terminal 1 (Android) and the phone model as brand.
     */
    public static Map<String, String> getRequestConstantMap() {
        Map<String, String> map = new HashMap<>();
        // A new map is built on each call, so callers can add their own request fields without
        // affecting others.
        map.put("terminal", "1");
        map.put("brand", app.device.DeviceInfo.deviceModel);
        return map;
    }

    public static String buildUrl(String baseUrl, String path, String content) {
        // Only content is percent-encoded; baseUrl and path are joined with one slash exactly as
        // given. For base B, path P and content "a b" the result is B/P?c=a+b.
        return "" + baseUrl + "/" + path + "?c=" + urlEncode(content);
    }

    /**
     * URLEncoder uses HTML form encoding, so a space becomes '+' and non-ASCII characters become
     * UTF-8 percent escapes. UTF-8 is a charset every Java platform must support.
     */
    public static String urlEncode(String ocrresult) {
        String enc = "";
        try {
            enc = URLEncoder.encode(ocrresult, "utf-8");
            return enc;
        } catch (UnsupportedEncodingException e) {
            return enc;
        }
    }

    public static boolean isLgeOrSamsung() {
        // Lower-casing with Locale.ENGLISH keeps the comparison free of locale-specific case
        // rules, such as the Turkish dotless i.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("lge") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung");
    }

    /**
     * Logs only when the logger field is set and LogConfig is enabled at INFO level or finer. The
     * tag is set on the shared printer just before logString, which reads it for that message.
     */
    public static void logInfo(String tag, String message) {
        ContextLogger logger = AppUtils.logger;
        if (logger != null) {
            Object[] args = new Object[0];
            if (LogConfig.enabled && LogConfig.level <= Log.INFO) {
                app.log.Logger printer = LogHub.logger;
                printer.tag.set(tag);
                printer.logString(Log.INFO, null, message, args);
            }
        }
    }

    /**
     * Uses the same gating as logInfo but at ERROR level, and appends the current thread's stack
     * trace after the message, one frame per line. The captured trace also includes the
     * stack-walking call and this method itself, above the caller's frames.
     */
    public static void logErrorWithStack(String tag, String message) {
        ContextLogger logger = AppUtils.logger;
        if (logger != null) {
            Object[] args = new Object[0];
            if (LogConfig.enabled && LogConfig.level <= Log.ERROR) {
                app.log.Logger printer = LogHub.logger;
                printer.tag.set(tag);
                StringBuilder builder = new StringBuilder().append(message).append("\n");
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                String trace;
                if (stackTrace != null && stackTrace.length > 0) {
                    StringBuilder traceBuilder = new StringBuilder();
                    for (StackTraceElement element : stackTrace) {
                        traceBuilder.append(element.toString());
                        traceBuilder.append("\n");
                    }
                    trace = traceBuilder.toString();
                } else {
                    trace = "";
                }
                printer.logString(Log.ERROR, null, builder.append(trace).toString(), args);
            }
        }
    }

    /**
     * Returns an empty string when the throwable or any exception in its cause chain is an
     * UnknownHostException, so failures from an unreachable host produce no trace text. Otherwise
     * it returns the full printStackTrace output, including causes. A null argument gets through
     * the loop and then throws NullPointerException at printStackTrace.
     */
    public static String stackTraceToString(Throwable exc) {
        Throwable th = exc;
        while (th != null) {
            if (!(th instanceof UnknownHostException)) {
                th = th.getCause();
            } else {
                return "";
            }
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exc.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * 读取缓存
     */
    public static String getConfigString(Context context, String key, String item) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        // Returns item when the key is absent. A value stored under the same key with another type
        // makes getString throw ClassCastException.
        return sharedPreferences.getString(key, item);
    }

    public static void saveBoolean(Context context, String key, boolean item) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }

        // apply() updates the in-memory map at once and writes to disk in the background,
        // reporting no result; reads through the same instance see the new value immediately.
        sharedPreferences.edit().putBoolean(key, item).apply();
    }

    /**
     * 把字符串保存到缓存
     */
    public static void saveString(Context context, String key, String item) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        // Same lazy opening and asynchronous write as saveBoolean, storing a String under the key.
        sharedPreferences.edit().putString(key, item).apply();
    }

    /**
     * Returns "" when the package lookup throws, after printing the stack trace.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Collects the fields declared on the class and, recursively, on each superclass up to Object,
     * keyed by simple name, static fields included. Superclass entries are merged last with
     * putAll, so when a subclass and a superclass declare fields of the same name, the superclass
     * field is the one kept.
     */
    static public Map<String, Field> getAllFields(Class clazz) {
        HashMap<String, Field> map = new HashMap<>();
        //get field contain superclass
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : Arrays.asList(fields)) {
            map.put(f.getName(), f);
        }
        if (clazz.getSuperclass() != null) {
            Map<String, Field> upFieldList = getAllFields(clazz.getSuperclass());
            map.putAll(upFieldList);
        }
        return map;
    }

    /**
     * Builds the same map as getAllFields; copyFieldsByName and objectless callers of the ByName
     * family use this one.
     */
    static public Map<String, Field> getAllFieldsCopy(Class clazz) {
        HashMap<String, Field> map = new HashMap<>();
        //get field contain superclass
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : Arrays.asList(fields)) {
            map.put(f.getName(), f);
        }
        if (clazz.getSuperclass() != null) {
            Map<String, Field> upFieldList = getAllFieldsCopy(clazz.getSuperclass());
            map.putAll(upFieldList);
        }
        return map;
    }

    /**
     * Writes each non-static, non-final field of resObject into object under its field name,
     * choosing the handling by the binary name of the field's type. Primitive int, long, boolean,
     * double and float fields are always written; String, JSONArray and boxed numeric fields are
     * written only when non-null. Fields of any other type, such as nested objects or lists, are
     * skipped, and key order follows the HashMap, not declaration order.
     */
    static public void objectToJson(Object resObject, JSONObject object) {
        Class type = resObject.getClass();
        Map<String, Field> map = getAllFields(type);
        Collection<Field> fields = map.values(); //获取字段
        for (Field f : fields) {
            f.setAccessible(true);
            String simpleName = f.getType().getName();
            String getname = f.getName();
            // ART's java.lang.Object declares these two internal fields; getAllFields reaches
            // Object, so they must be excluded by name.
            if (getname.equals("shadow$_klass_") || getname.equals("shadow$_monitor_")) {
                continue;
            }

            boolean isFinal = Modifier.isFinal(f.getModifiers());
            boolean isStatic = Modifier.isStatic(f.getModifiers());
            if (isFinal) {
                continue;
            }
            if (isStatic) {
                continue;
            }

            try {
                // Field.get returns primitives boxed, so the casts below unwrap Long, Boolean,
                // Double and Float. A NaN or infinite double makes put throw JSONException, which
                // is printed and leaves only that key out.
                if (simpleName.equals("int")) {
                    object.put(getname, f.get(resObject));
                } else if (simpleName.equals("long")) {
                    object.put(getname, ((Long) f.get(resObject)).longValue());
                } else if (simpleName.equals("boolean")) {
                    object.put(getname, ((Boolean) f.get(resObject)).booleanValue());
                } else if (simpleName.equals("java.lang.String")) {
                    String value = (String) f.get(resObject);
                    if (value != null) {
                        object.put(getname, value);
                    }
                } else if (simpleName.equals("org.json.JSONArray")) {
                    JSONArray array = ((JSONArray) f.get(resObject));
                    if (array != null) {
                        object.put(getname, array);
                    }
                } else if (simpleName.equals("double")) {
                    object.put(getname, ((Double) f.get(resObject)).doubleValue());
                } else if (simpleName.equals("float")) {
                    object.put(getname, ((Float) f.get(resObject)).floatValue());
                } else if (simpleName.equals("java.lang.integer")
                        || simpleName.equals("java.lang.Integer")
                        || simpleName.equals("java.lang.Double")
                        || simpleName.equals("java.lang.Long")
                        || simpleName.equals("java.lang.Float")
                        || simpleName.equals("java.lang.Boolean")
                        || simpleName.equals("java.lang.Number")
                ) {
                    Object value = f.get(resObject);
                    if (value != null) {
                        object.put(getname, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reverse of objectToJson: each non-static, non-final field is set from the JSON value under
     * its own name, and JSONObject fields are handled here as well. A missing key or a value of
     * the wrong kind makes the getter throw JSONException, which is printed and leaves that field
     * unchanged, so one bad key does not stop the others.
     */
    static public void fillObjectFromJson(Object resObject, JSONObject object) {
        Class type = resObject.getClass();
        Map<String, Field> map = getAllFields(type);
        Collection<Field> fields = map.values(); //获取字段
        for (Field f : fields) {
            f.setAccessible(true);
            String simpleName = f.getType().getName();
            String getname = f.getName();

            boolean isFinal = Modifier.isFinal(f.getModifiers());
            boolean isStatic = Modifier.isStatic(f.getModifiers());
            if (getname.equals("shadow$_klass_") || getname.equals("shadow$_monitor_")) {
                continue;
            }
            if (isFinal) {
                continue;
            }
            if (isStatic) {
                continue;
            }
            try {
                if (simpleName.equals("int")) {
                    // org.json getters coerce values: getInt truncates 42.9 to 42 and also parses
                    // the string "42"; getBoolean accepts "true" or "false" strings.
                    f.setInt(resObject, object.getInt(getname));
                } else if (simpleName.equals("long")) {
                    f.setLong(resObject, object.getLong(getname));
                } else if (simpleName.equals("boolean")) {
                    f.setBoolean(resObject, object.getBoolean(getname));
                } else if (simpleName.equals("java.lang.String")) {
                    f.set(resObject, object.getString(getname));
                } else if (simpleName.equals("org.json.JSONArray")) {
                    f.set(resObject, object.getJSONArray(getname));
                } else if (simpleName.equals("org.json.JSONObject")) {
                    f.set(resObject, object.getJSONObject(getname));
                } else if (simpleName.equals("double")) {
                    f.setDouble(resObject, object.getDouble(getname));
                } else if (simpleName.equals("float")) {
                    // A float field is read as a double and narrowed, so precision beyond float is
                    // lost.
                    f.setFloat(resObject, (float) object.getDouble(getname));
                } else if (simpleName.equals("java.lang.integer")
                        || simpleName.equals("java.lang.Integer")
                        || simpleName.equals("java.lang.Double")
                        || simpleName.equals("java.lang.Long")
                        || simpleName.equals("java.lang.Float")
                        || simpleName.equals("java.lang.Boolean")
                        || simpleName.equals("java.lang.Number")
                ) {
                    // Field.set does not widen boxed values, so a JSON 3 parsed as Integer would
                    // be rejected by a Long or Double field with IllegalArgumentException; the
                    // conversions below turn it into 3L or 3.0. JSON null clears the field, while
                    // a string value leaves the field untouched.
                    Object value = object.get(getname);
                    if (value instanceof String) {
                        continue;
                    }
                    // JSON numbers come as Integer, Long or Double: box them as the field's type.
                    if (value == JSONObject.NULL) {
                        value = null;
                    } else if (value instanceof Number && simpleName.equals("java.lang.Long")) {
                        value = ((Number) value).longValue();
                    } else if (value instanceof Number && simpleName.equals("java.lang.Double")) {
                        value = ((Number) value).doubleValue();
                    } else if (value instanceof Number && simpleName.equals("java.lang.Float")) {
                        value = ((Number) value).floatValue();
                    }
                    // Boolean and Number fields receive the parsed value as it is; a mismatch,
                    // such as a number for a Boolean field, lands in the IllegalArgumentException
                    // handler.
                    f.set(resObject, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Takes the second space-separated word of Type.toString(); for a plain Class this text is
     * "class java.lang.String" or "interface java.util.List", which gives the binary name. Callers
     * pass the type arguments of List, Set and Map fields, so those arguments are expected to be
     * plain classes.
     */
    static public String getTypeName(Type t) {
        return t.toString().split(" ")[1];
    }

    /**
     * Same computation as getTypeName; the ByName copy helpers call this one.
     */
    static public String getTypeNameShort(Type t) {
        return t.toString().split(" ")[1];
    }

    /**
     * A prefix test on the binary name, so classes in subpackages such as java.util.concurrent
     * also count. copyFields uses this to treat such objects as values rather than walking into
     * their fields.
     */
    static public boolean isJavaBuiltinClass(Class clazz) {
        String clazzTypeName = clazz.getName();
        if (clazzTypeName.startsWith("java.util")
                || clazzTypeName.startsWith("java.lang")
        ) {
            return true;
        }

        return false;
    }

    /**
     * Same prefix test as isJavaBuiltinClass; copyFieldsByName uses this one as its guard.
     */
    static public boolean isPlatformClass(Class clazz) {
        String clazzTypeName = clazz.getName();
        if (clazzTypeName.startsWith("java.util")
                || clazzTypeName.startsWith("java.lang")
        ) {
            return true;
        }

        return false;
    }

    /**
     * Loads the class by binary name and calls its public no-argument constructor. Any failure,
     * such as an unknown class, an abstract type, a missing or inaccessible constructor, or an
     * exception thrown by the constructor, is printed, and null is returned.
     */
    static public Object instantiateClass(String clazzTypeName) {
        Object clazzInstance = null;
        try {
            Class obj = Class.forName(clazzTypeName);
            clazzInstance = obj.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazzInstance;
    }

    /**
     * Same behaviour as instantiateClass; the ByName family calls this one.
     */
    static public Object instantiateClassOrNull(String clazzTypeName) {
        Object clazzInstance = null;
        try {
            Class obj = Class.forName(clazzTypeName);
            clazzInstance = obj.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazzInstance;
    }

    /**
     * Reads the element type names of both fields' generic List declarations, which must have a
     * type argument for the ParameterizedType casts to work. When the names match, elements are
     * appended by reference; otherwise each element gets a new instance of the target type filled
     * by copyFields. valuesTo is appended to and never cleared.
     */
    static public void copyListValues(Field listFieldFrom, Field listFieldTo, List valuesFrom, List valuesTo) {
        ParameterizedType listType;
        String listValueClassFromTypeName;
        String listValueClassToTypeName;
        listType = (ParameterizedType) listFieldFrom.getGenericType();
        Type[] listTypeValueArguments = listType.getActualTypeArguments();

        listValueClassFromTypeName = getTypeName(listTypeValueArguments[0]);

        listType = (ParameterizedType) listFieldTo.getGenericType();
        listTypeValueArguments = listType.getActualTypeArguments();

        listValueClassToTypeName = getTypeName(listTypeValueArguments[0]);

        boolean sameListValueType = listValueClassToTypeName.equals(listValueClassFromTypeName);


        Iterator iterator = valuesFrom.iterator();
        while (iterator.hasNext()) {
            Object itemFrom = iterator.next();
            Object itemTo;
            if (!sameListValueType) {
                // If the target element class cannot be instantiated, instantiateClass yields
                // null, copyFields returns at once, and a null element is added.
                itemTo = instantiateClass(listValueClassToTypeName);
                copyFields(itemFrom, itemTo);
                valuesTo.add(itemTo);
            } else {
                itemTo = itemFrom;
                valuesTo.add(itemTo);
            }
        }
    }

    /**
     * Set counterpart of copyListValues. The target set applies its own equality, so source
     * elements that are equal, or shared references, end up as one entry.
     */
    static public void copySetValues(Field setFieldFrom, Field setFieldTo, Set valuesFrom, Set valuesTo) {
        ParameterizedType setType;
        String setValueClassFromTypeName;
        String setValueClassToTypeName;
        setType = (ParameterizedType) setFieldFrom.getGenericType();
        Type[] setTypeValueArguments = setType.getActualTypeArguments();

        setValueClassFromTypeName = getTypeName(setTypeValueArguments[0]);

        setType = (ParameterizedType) setFieldTo.getGenericType();
        setTypeValueArguments = setType.getActualTypeArguments();

        setValueClassToTypeName = getTypeName(setTypeValueArguments[0]);

        boolean sameSetValueType = setValueClassToTypeName.equals(setValueClassFromTypeName);


        Iterator iterator = valuesFrom.iterator();
        while (iterator.hasNext()) {
            Object itemFrom = iterator.next();
            Object itemTo;
            if (!sameSetValueType) {
                itemTo = instantiateClass(setValueClassToTypeName);
                copyFields(itemFrom, itemTo);
                valuesTo.add(itemTo);
            } else {
                itemTo = itemFrom;
                valuesTo.add(itemTo);
            }
        }
    }

    /**
     * Mirrors copyListValues for the ByName family: it names types with getTypeNameShort and
     * rebuilds mismatched elements with instantiateClassOrNull and copyFieldsByName, so this
     * family never calls into copyFields.
     */
    static public void copyListValuesByName(Field listFieldFrom, Field listFieldTo, List valuesFrom, List valuesTo) {
        ParameterizedType listType;
        String listValueClassFromTypeName;
        String listValueClassToTypeName;
        listType = (ParameterizedType) listFieldFrom.getGenericType();
        Type[] listTypeValueArguments = listType.getActualTypeArguments();

        listValueClassFromTypeName = getTypeNameShort(listTypeValueArguments[0]);

        listType = (ParameterizedType) listFieldTo.getGenericType();
        listTypeValueArguments = listType.getActualTypeArguments();

        listValueClassToTypeName = getTypeNameShort(listTypeValueArguments[0]);

        boolean sameListValueType = listValueClassToTypeName.equals(listValueClassFromTypeName);


        Iterator iterator = valuesFrom.iterator();
        while (iterator.hasNext()) {
            Object itemFrom = iterator.next();
            Object itemTo;
            if (!sameListValueType) {
                itemTo = instantiateClassOrNull(listValueClassToTypeName);
                copyFieldsByName(itemFrom, itemTo);
                valuesTo.add(itemTo);
            } else {
                itemTo = itemFrom;
                valuesTo.add(itemTo);
            }
        }
    }

    /**
     * Set counterpart of copyListValuesByName, with the same rules on type arguments and element
     * creation.
     */
    static public void copySetValuesByName(Field setFieldFrom, Field setFieldTo, Set valuesFrom, Set valuesTo) {
        ParameterizedType setType;
        String setValueClassFromTypeName;
        String setValueClassToTypeName;
        setType = (ParameterizedType) setFieldFrom.getGenericType();
        Type[] setTypeValueArguments = setType.getActualTypeArguments();

        setValueClassFromTypeName = getTypeNameShort(setTypeValueArguments[0]);

        setType = (ParameterizedType) setFieldTo.getGenericType();
        setTypeValueArguments = setType.getActualTypeArguments();

        setValueClassToTypeName = getTypeNameShort(setTypeValueArguments[0]);

        boolean sameSetValueType = setValueClassToTypeName.equals(setValueClassFromTypeName);


        Iterator iterator = valuesFrom.iterator();
        while (iterator.hasNext()) {
            Object itemFrom = iterator.next();
            Object itemTo;
            if (!sameSetValueType) {
                itemTo = instantiateClassOrNull(setValueClassToTypeName);
                copyFieldsByName(itemFrom, itemTo);
                valuesTo.add(itemTo);
            } else {
                itemTo = itemFrom;
                valuesTo.add(itemTo);
            }

        }
    }

    /**
     * Copies only when both maps declare the same key type name; otherwise it returns and leaves
     * valuesTo untouched. Keys are reused as they are, and values are shared when the value type
     * names match or rebuilt through instantiateClass and copyFields when they differ. put
     * overwrites any entry already in valuesTo under the same key.
     */
    static public void copyMapValues(Field mapFieldFrom, Field mapFieldTo, Map valuesFrom, Map valuesTo) {
        ParameterizedType mapType;
        String mapKeyClassFromTypeName;

        mapType = (ParameterizedType) mapFieldFrom.getGenericType();
        Type[] mapTypeKeyValueArguments = mapType.getActualTypeArguments();

        mapKeyClassFromTypeName = AppUtils.getTypeName(mapTypeKeyValueArguments[0]);

        mapType = (ParameterizedType) mapFieldTo.getGenericType();
        Type[] mapTypeKeyValueArgumentsTo = mapType.getActualTypeArguments();

        if (!mapKeyClassFromTypeName.equals(AppUtils.getTypeName(mapTypeKeyValueArgumentsTo[0]))) {
            return;
        }

        String mapValueClassFromTypeName;
        String mapValueClassToTypeName;

        mapValueClassFromTypeName = AppUtils.getTypeName(mapTypeKeyValueArguments[1]);

        mapValueClassToTypeName = AppUtils.getTypeName(mapTypeKeyValueArgumentsTo[1]);

        boolean sameMapValueType = mapValueClassToTypeName.equals(mapValueClassFromTypeName);


        Iterator entries = valuesFrom.keySet().iterator();
        while (entries.hasNext()) {
            Object key = entries.next();
            Object itemFrom = valuesFrom.get(key);
            Object itemTo;
            if (!sameMapValueType) {
                itemTo = instantiateClass(mapValueClassToTypeName);
                copyFields(itemFrom, itemTo);
                valuesTo.put(key, itemTo);
            } else {
                itemTo = itemFrom;
                valuesTo.put(key, itemTo);
            }
        }
    }

    /**
     * ByName counterpart of copyMapValues: same key-type check and overwrite rule, using
     * getTypeNameShort, instantiateClassOrNull and copyFieldsByName.
     */
    static public void copyMapValuesByName(Field mapFieldFrom, Field mapFieldTo, Map valuesFrom, Map valuesTo) {
        ParameterizedType mapType;
        String mapKeyClassFromTypeName;

        mapType = (ParameterizedType) mapFieldFrom.getGenericType();
        Type[] mapTypeKeyValueArguments = mapType.getActualTypeArguments();

        mapKeyClassFromTypeName = AppUtils.getTypeNameShort(mapTypeKeyValueArguments[0]);

        mapType = (ParameterizedType) mapFieldTo.getGenericType();
        Type[] mapTypeKeyValueArgumentsTo = mapType.getActualTypeArguments();

        if (!mapKeyClassFromTypeName.equals(AppUtils.getTypeNameShort(mapTypeKeyValueArgumentsTo[0]))) {
            return;
        }

        String mapValueClassFromTypeName;
        String mapValueClassToTypeName;

        mapValueClassFromTypeName = AppUtils.getTypeNameShort(mapTypeKeyValueArguments[1]);

        mapValueClassToTypeName = AppUtils.getTypeNameShort(mapTypeKeyValueArgumentsTo[1]);

        boolean sameMapValueType = mapValueClassToTypeName.equals(mapValueClassFromTypeName);


        Iterator entries = valuesFrom.keySet().iterator();
        while (entries.hasNext()) {
            Object key = entries.next();
            Object itemFrom = valuesFrom.get(key);
            Object itemTo;
            if (!sameMapValueType) {
                itemTo = instantiateClassOrNull(mapValueClassToTypeName);
                copyFieldsByName(itemFrom, itemTo);
                valuesTo.put(key, itemTo);
            } else {
                itemTo = itemFrom;
                valuesTo.put(key, itemTo);
            }
        }
    }

    /**
     * Copies values by field name from one object into another when neither class is an interface
     * or lies under java.lang or java.util; a null on either side makes it return at once.
     * getClass never reports a primitive class, so those tests do not stop any call. Nested
     * objects are filled in place recursively, and collections are merged element by element.
     */
    static public void copyFields(Object from, Object to) {
        if (from == null) {
            return;
        }
        if (to == null) {
            return;
        }
        Class typeFrom = from.getClass();
        Class typeTo = to.getClass();

        if (!typeFrom.isPrimitive() && !typeTo.isPrimitive()
                && !typeFrom.isInterface() && !typeTo.isInterface()
                && !isJavaBuiltinClass(typeFrom) && !isJavaBuiltinClass(typeTo)) {
            Object value;
            Map<String, Field> mapFrom = getAllFields(typeFrom);
            Map<String, Field> mapTo = getAllFields(typeTo);


            Collection<Field> fields; //获取字段
            fields = mapFrom.values();
            for (Field fieldFrom : fields) {
                // Final fields are skipped, but static fields are not filtered here, so a
                // non-final static field with a matching name in both classes is copied too.
                if (Modifier.isFinal(fieldFrom.getModifiers())) {
                    continue;
                }

                fieldFrom.setAccessible(true);
                String typePlainFrom = fieldFrom.getType().getName();
                String getNameFrom = fieldFrom.getName();

                if (getNameFrom.equals("shadow$_klass_") || getNameFrom.equals("shadow$_monitor_")) {
                    continue;
                }

                // Fields are matched by simple name only; a source field with no same-named target
                // field is ignored.
                Field fieldTo = mapTo.get(getNameFrom);

                if (fieldTo != null) {
                    fieldTo.setAccessible(true);
                }

                if (fieldTo != null) {

                    String typePlainTo = fieldTo.getType().getName();
                    Object objectToSet = null;
                    value = null;
                    try {
                        objectToSet = fieldTo.get(to);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // A null target field is first filled in, before the type comparison, so even
                    // a target of a different type gets an instance to recurse into. A null String
                    // target, for example, first becomes "" and is then overwritten by the source
                    // value, or set back to null when the source is null.
                    if (objectToSet == null) {
                        boolean initializeObject = false;
                        Class fieldToType = fieldTo.getType();
                        String fieldToTypeName = fieldToType.getName();
                        // Any concrete class qualifies, but so do the exact interfaces List, Map
                        // and Set; other interfaces, such as Collection, stay null. A class
                        // without a public no-argument constructor, such as Integer, also stays
                        // null, because newInstance throws.
                        if (fieldToTypeName.equals(List.class.getName())
                                || fieldToTypeName.equals(Map.class.getName())
                                || fieldToTypeName.equals(Set.class.getName())
                                || !(fieldToType.isPrimitive() || fieldToType.isInterface())
                        ) {
                            initializeObject = true;
                        }
                        if (initializeObject) {
                            fieldToType = fieldTo.getType();
                            if (fieldToType.getName().equals(List.class.getName())) {
                                objectToSet = instantiateClass(ArrayList.class.getName());
                            } else if (fieldToType.getName().equals(Map.class.getName())) {
                                objectToSet = instantiateClass(HashMap.class.getName());
                            } else if (fieldToType.getName().equals(Set.class.getName())) {
                                objectToSet = instantiateClass(HashSet.class.getName());
                            } else {
                                try {
                                    objectToSet = fieldToType.newInstance();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    objectToSet = null;
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                    objectToSet = null;
                                }
                            }
                            try {
                                fieldTo.set(to, objectToSet);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // value holds the target's current object, possibly just created above, and
                    // the collection branches below merge into it.
                    value = objectToSet;

                    // Equal binary type names: a source List, Map or Set is merged into the
                    // existing target container, and anything else, including a null source, is
                    // assigned directly, so same-typed objects end up shared by reference.
                    if (typePlainFrom.equals(typePlainTo)) {
                        try {
                            objectToSet = fieldFrom.get(from);
                            if (objectToSet != null) {
                                // The merge appends to what the target already holds, so copying
                                // the same pair twice duplicates list entries.
                                if (objectToSet instanceof List && value instanceof List) {
                                    copyListValues(fieldFrom, fieldTo, (List) objectToSet, (List) value);
                                } else if (objectToSet instanceof Map && value instanceof Map) {
                                    copyMapValues(fieldFrom, fieldTo, (Map) objectToSet, (Map) value);
                                } else if (objectToSet instanceof Set && value instanceof Set) {
                                    copySetValues(fieldFrom, fieldTo, (Set) objectToSet, (Set) value);
                                } else {
                                    fieldTo.set(to, objectToSet);
                                }
                            } else {
                                fieldTo.set(to, null);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Different type names: the call recurses into the object now in the
                        // target field. It does nothing when either side is null or when either
                        // class is an interface or under java.lang or java.util.
                        try {
                            // 类型不同时递归复制字段
                            copyFields(fieldFrom.get(from), fieldTo.get(to));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }


                }

            }
        }
    }

    /**
     * Runs the same algorithm as copyFields but is built only on getAllFieldsCopy,
     * isPlatformClass, instantiateClassOrNull and the ...ByName collection helpers, so its
     * recursion stays inside this family. copyToNewInstance relies on it.
     */
    static public void copyFieldsByName(Object from, Object to) {
        if (from == null) {
            return;
        }
        if (to == null) {
            return;
        }
        Class typeFrom = from.getClass();
        Class typeTo = to.getClass();
        if (!typeFrom.isPrimitive() && !typeTo.isPrimitive()
                && !typeFrom.isInterface() && !typeTo.isInterface()
                && !isPlatformClass(typeFrom) && !isPlatformClass(typeTo)) {
            Object value;
            Map<String, Field> mapFrom = getAllFieldsCopy(typeFrom);
            Map<String, Field> mapTo = getAllFieldsCopy(typeTo);


            Collection<Field> fields; //获取字段
            fields = mapFrom.values();
            for (Field fieldFrom : fields) {
                // As in copyFields, final fields are skipped while static non-final fields are
                // still considered.
                if (Modifier.isFinal(fieldFrom.getModifiers())) {
                    continue;
                }

                fieldFrom.setAccessible(true);
                String typePlainFrom = fieldFrom.getType().getName();
                String getNameFrom = fieldFrom.getName();
                if (getNameFrom.equals("shadow$_klass_") || getNameFrom.equals("shadow$_monitor_")) {
                    continue;
                }


                // Matching is by simple name, so fields of unrelated classes pair up whenever
                // their names agree.
                Field fieldTo = mapTo.get(getNameFrom);

                if (fieldTo != null) {
                    fieldTo.setAccessible(true);
                }

                if (fieldTo != null) {

                    String typePlainTo = fieldTo.getType().getName();
                    Object objectToSet = null;
                    value = null;
                    try {
                        objectToSet = fieldTo.get(to);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // Creates an empty target value before copying, following the same rules and
                    // example as in copyFields.
                    if (objectToSet == null) {
                        boolean initializeObject = false;
                        Class fieldToType = fieldTo.getType();
                        String fieldToTypeName = fieldToType.getName();
                        if (fieldToTypeName.equals(List.class.getName())
                                || fieldToTypeName.equals(Map.class.getName())
                                || fieldToTypeName.equals(Set.class.getName())
                                || !(fieldToType.isPrimitive() || fieldToType.isInterface())
                        ) {
                            initializeObject = true;
                        }
                        if (initializeObject) {
                            fieldToType = fieldTo.getType();
                            if (fieldToType.getName().equals(List.class.getName())) {
                                objectToSet = instantiateClassOrNull(ArrayList.class.getName());
                            } else if (fieldToType.getName().equals(Map.class.getName())) {
                                objectToSet = instantiateClassOrNull(HashMap.class.getName());
                            } else if (fieldToType.getName().equals(Set.class.getName())) {
                                objectToSet = instantiateClassOrNull(HashSet.class.getName());
                            } else {
                                try {
                                    objectToSet = fieldToType.newInstance();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    objectToSet = null;
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                    objectToSet = null;
                                }
                            }
                            try {
                                fieldTo.set(to, objectToSet);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    value = objectToSet;

                    // Matching type names route collections to the ByName helpers, which compare
                    // element types through getTypeNameShort; other values are assigned by
                    // reference.
                    if (typePlainFrom.equals(typePlainTo)) {
                        try {
                            objectToSet = fieldFrom.get(from);
                            if (objectToSet != null) {
                                if (objectToSet instanceof List && value instanceof List) {
                                    copyListValuesByName(fieldFrom, fieldTo, (List) objectToSet, (List) value);
                                } else if (objectToSet instanceof Map && value instanceof Map) {
                                    copyMapValuesByName(fieldFrom, fieldTo, (Map) objectToSet, (Map) value);
                                } else if (objectToSet instanceof Set && value instanceof Set) {
                                    copySetValuesByName(fieldFrom, fieldTo, (Set) objectToSet, (Set) value);
                                } else {
                                    fieldTo.set(to, objectToSet);
                                }
                            } else {
                                fieldTo.set(to, null);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The recursion fills the target's existing or newly created object in
                        // place; it does nothing when either value is null.
                        try {
                            // 类型不同时递归复制字段
                            copyFieldsByName(fieldFrom.get(from), fieldTo.get(to));

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }


                }

            }
        }
    }


    /**
     * Looks only at fields declared directly on the object's class, not inherited ones, unlike
     * getAllFields. A missing field, a null object or an access failure is rethrown wrapped in an
     * unchecked RuntimeException.
     */
    static public Object getFieldValue(String fieldName, Object object) {
        try {
            Field xField = object.getClass().getDeclaredField(fieldName);
            xField.setAccessible(true);
            return xField.get(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    static public void executeOnThreadPool(AsyncTask<Void, ?, ?> task) {
        // Uses the shared parallel pool rather than AsyncTask's default serial executor, so the
        // task does not queue behind others. As with any AsyncTask, a task instance can be
        // executed only once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Sets the shared InstallUtils state (application context, singleton, URL and permission
     * helper), cancels any download still in flight, chooses a save path, then builds a new
     * DownloadManager and an OkHttp GET whose response goes to FileDownloadCallback with that
     * path. Progress reaches ApkUpdateListener through ProgressInterceptor.
     */
    static public void downloadUpdate(Activity activity, String updateUrl) {
        InstallUtils.context = activity.getApplicationContext();
        if (InstallUtils.instance == null) {
            InstallUtils.instance = new InstallUtils();
        }
        InstallUtils.instance.apkUrl = updateUrl;
        InstallUtils.helperCallback = new PermissionActivityHolder(activity);
        InstallUtils manager = InstallUtils.instance;
        // The running call is looked up in the static callbacks map under InstallUtils.class, the
        // same key the new call is registered under below, so the map tracks at most one update
        // call. Any exception while cancelling is swallowed so that the new download still starts.
        if (InstallUtils.isDownloading) {
            // 取消仍在进行的下载请求
            try {
                HashMap<Object, Call> calls = DownloadManager.callbacks;
                if (calls != null && calls.size() > 0 && DownloadManager.callbacks.containsKey(InstallUtils.class)) {
                    Call runningCall = DownloadManager.callbacks.get(InstallUtils.class);
                    if (runningCall != null) {
                        if (!runningCall.isCanceled()) {
                            runningCall.cancel();
                        }
                        DownloadManager.callbacks.remove(InstallUtils.class);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The path is computed only once and kept on the singleton. The external cache is used
        // unless storage is both unmounted and removable, and the file is named update.apk inside
        // the chosen directory.
        if (TextUtils.isEmpty(manager.apkPath)) {
            Context appContext = InstallUtils.context;
            manager.apkPath = (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
                    ? appContext.getCacheDir().getPath() : appContext.getExternalCacheDir().getPath()) + "/update.apk";
        }

        AppUtils.chmodFile(new File(manager.apkPath));

        DownloadManager downloader = new DownloadManager();
        // The new manager replaces the static instance, so later lookups through
        // DownloadManager.instance see this download and not an earlier one.
        DownloadManager.instance = downloader;
        String filePath = manager.apkPath;
        DownloadTask task = downloader.task;
        task.savePath = filePath;
        String url = task.url = manager.apkUrl;
        task.owner = InstallUtils.class;
        ApkUpdateListener listener = new ApkUpdateListener(manager);
        task.listener = listener;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Connect, read and write timeouts are 30 000 ms each, so a stall longer than 30 seconds
        // in any phase fails the call.
        clientBuilder.connectTimeout(30000L, unit);
        clientBuilder.readTimeout(30000L, unit);
        clientBuilder.writeTimeout(30000L, unit);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        ProgressInterceptor interceptor = new ProgressInterceptor(downloader, listener);
        clientBuilder.addInterceptor(interceptor);
        // The start notification is posted to the manager's handler before the request is built
        // and enqueued.
        DownloadManager.handler.post(new DownloadStartRunnable(downloader, listener));
        OkHttpClient client = clientBuilder.build();
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());
        // The call is registered before enqueue so that a later call to downloadUpdate can find
        // and cancel it.
        DownloadManager.callbacks.put(InstallUtils.class, call);
        FileDownloadCallback callback = new FileDownloadCallback(downloader, listener, filePath);
        call.enqueue(callback);
    }

    static public void chmodFile(File apkFile) {
        try {
            // Readable by the installer, writable by the app alone.
            Runtime.getRuntime().exec(new String[]{"chmod", "755", apkFile.getParent()});
            Runtime.getRuntime().exec(new String[]{"chmod", "644", apkFile.getAbsolutePath()});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the target through its public no-argument constructor and fills it by field name
     * with copyFieldsByName. If construction fails, the error is printed and null is returned.
     */
    static public <Response, Result> Response copyToNewInstance(Result object, Class<Response> objectClass) {
        Object result = null;
        try {
            result = objectClass.newInstance();
            copyFieldsByName(object, result);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return (Response) result;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, printing each network's state and
     * type to standard output along the way. It returns false when the service is missing, when no
     * network is connected, or when any exception is thrown.
     */
    static public boolean isNetworkConnected(Activity activity) {

        Context context = activity.getApplicationContext();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int index = 0; index < info.length; index++) {
                    System.out.println(index + "状态" + info[index].getState());
                    System.out.println(index + "类型" + info[index].getTypeName());
                    if (info[index].getState() == NetworkInfo.State.CONNECTED) {
                        // 只要有网络连接成功，就直接返回true
                        return true;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    static public void showToast(Context context, String msg) {
        Toast.makeText(context, msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * A random version-4 UUID as 32 lowercase hex digits: the usual 36-character form minus its
     * four dashes.
     */
    static public String randomUuid() {
        // 其中不含减号”-“
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid;
    }

    /**
     * Scales color2's own alpha by ratio and composites the result over color1. An opaque color2
     * with ratio 0.25 is laid on at alpha 64 (255 × 0.25 = 63.75, rounded); ratio 0 leaves
     * color1's colour unchanged.
     */
    static public int blendColor(int color1, int color2, float ratio) {
        int l = Color.alpha(color2);
        int alpha = ColorUtils.setAlphaComponent(color2, Math.round(l * ratio));
        return ColorUtils.compositeColors(alpha, color1);
    }

    static public int scaleAlpha(int color, int alpha) {
        // Multiplies the colour's alpha by alpha/255 in integer arithmetic, multiplying before
        // dividing to keep precision: alpha 128 applied to an alpha of 200 gives 200 × 128 =
        // 25600, and 25600 / 255 = 100.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    static public PorterDuffColorFilter createTintFilter(
            Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        // A missing tint or mode returns null, meaning no filter. Otherwise the colour is taken
        // for the drawable's current state, falling back to transparent.
        if (tint == null || tintMode == null) {
            return null;
        }
        int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through reflection; the
     * receiver passed to invoke is ignored because the method is static. On any reflection
     * failure, or a null result, the method returns "" rather than defaultVal.
     */
    static public String getSystemProperty(String propName, String defaultVal) {
        String value = null;
        try {
            Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
            value = (String) systemPropertyClazz.getMethod("get", new Class<?>[]{String.class, String.class})
                    .invoke(systemPropertyClazz, new Object[]{propName, defaultVal});
        } catch (Exception ignored) {
        }
        return (value == null) ? "" : value;
    }

    static public int getDimensionPixelSizeFromAttr(Context context, TypedArray a, int index, int defValue) {
        final TypedValue tv = new TypedValue();
        // A value that is itself a theme attribute reference is resolved through the context's
        // theme. A direct dimension is read from the array itself, and the temporary TypedArray is
        // recycled after use.
        if (a.getValue(index, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray dimFromAttr = context.getTheme().obtainStyledAttributes(new int[]{tv.data});
            int size = dimFromAttr.getDimensionPixelSize(0, defValue);
            dimFromAttr.recycle();
            return size;
        }
        return a.getDimensionPixelSize(index, defValue);
    }

    /**
     * Returns null unless the index holds a non-zero resource id.
     */
    static public TextAppearance createFromAttr(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            final int resId = a.getResourceId(index, 0);
            if (resId != 0) {
                return new TextAppearance(context, resId);
            }
        }
        return null;
    }

    /**
     * A resource id is loaded through AppCompatResources, which can inflate vector drawables on
     * older platforms. The TypedArray's own drawable is the fallback when there is no id or the
     * load gives null.
     */
    static public Drawable getDrawableFromAttr(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            final int resId = a.getResourceId(index, 0);
            if (resId != 0) {
                final Drawable d = AppCompatResources.getDrawable(context, resId);
                if (d != null) {
                    return d;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Loading by id through the Context applies its theme to the colour state list, and
     * Context.getColorStateList needs API 23. The TypedArray fallback covers inline colour values.
     */
    static public ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            final int resId = a.getResourceId(index, 0);
            if (resId != 0) {
                final ColorStateList value = context.getColorStateList(resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Same lookup as getColorStateList, reading the id from the wrapped array; the fallback uses
     * the wrapper's own getColorStateList.
     */
    static public ColorStateList getColorStateListFromWrapper(Context context, TintTypedArray a, int index) {
        if (a.getWrappedTypeArray().hasValue(index)) {
            final int resId = a.getWrappedTypeArray().getResourceId(index, 0);
            if (resId != 0) {
                final ColorStateList value = context.getColorStateList(resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    public static boolean isFontScaleLarge(Context context) {
        final float fontScale = context.getResources().getConfiguration().fontScale;
        // A font scale of 1.3 or more counts as large, so 1.3 is large, and 2.0 is both large and
        // huge.
        return fontScale >= 1.3f;
    }

    public static boolean isFontScaleHuge(Context context) {
        final float fontScale = context.getResources().getConfiguration().fontScale;
        return fontScale >= 2f;
    }

    /**
     * Builds a new mutable set on each call; each code in it is also a key of
     * getBlurErrorMessages.
     */
    public static HashSet<Integer> getBlurErrorCodes() {
        HashSet<Integer> errCodes = new HashSet<>();
        errCodes.add(203);
        errCodes.add(201);

        errCodes.add(202);
        errCodes.add(204);
        errCodes.add(401);
        return errCodes;
    }

    /**
     * A raw HashMap keyed by Integer code. A lookup with a boxed int finds the message, and an
     * absent code gives null.
     */
    public static HashMap getBlurErrorMessages() {
        HashMap<Integer, String> errMessages = new HashMap<>();
        errMessages.put(204, "请上下移动手机调整到合适的焦距");
        errMessages.put(201, "图像模糊,请上下移动调整焦距");
        errMessages.put(202, "图像模糊,请上下移动调整焦距");
        errMessages.put(203, "图像反光或阴影,请调整后再试");
        errMessages.put(205, "确保取图框内码点清晰");
        errMessages.put(401, "认准混盾码页");
        errMessages.put(302, "码未激活");
        errMessages.put(701, "非当前合同混盾码");
        return errMessages;
    }


    public static Bitmap decodeBase64Bitmap(String base64String) {
        Bitmap photo;
        try {
            // Base64.DEFAULT tolerates line breaks. Malformed input throws
            // IllegalArgumentException, which is caught here, and bytes that are not an image make
            // decodeByteArray return null, so either failure gives a null result.
            byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
            photo = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
            photo = null;
        }
        return photo;
    }

    public static Bitmap decodeScaledBitmap(Context context, String fileName, int maxImageSize, int maxIconSize) {
        int sampleSize = 1;

        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options2);
        int w = options2.outWidth;

        // inSampleSize doubles until width / sampleSize falls below maxImageSize: for width 4000
        // and a maximum of 1000, the quotients are 4000, 2000, 1000 and then 500, so sampleSize
        // ends at 8. An unreadable file reports width -1 and keeps sampleSize at 1.
        while (w / sampleSize >= maxImageSize) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        Bitmap bmpImgIcon = BitmapFactory.decodeFile(fileName, options);

        // The sampled bitmap is then stretched to exactly maxImageSize × maxIconSize, without
        // keeping the aspect ratio; a null decode result gives null.
        return scaleBitmap(bmpImgIcon, maxImageSize, maxIconSize);
    }

    /**
     * Scales to exactly w by h, each axis on its own: 500×300 to 200×200 uses factors 0.4 and
     * about 0.667. Filtering is enabled for smoother results, and null input gives null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        // 记录src的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 记录缩放的高宽比例
        float scaleWidth = (float) w / width;
        float scaleHeight = (float) h / height;
        // 创建操作图片的matrix对象
        Matrix matrix = new Matrix();
        //缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static File getFeedbackDir(Context context) {
        String filesDir;
        // Uses app-specific external files when they exist and storage is mounted, and internal
        // files otherwise, including when the external lookup throws NullPointerException.
        if (context.getExternalFilesDir(null) != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                filesDir = context.getExternalFilesDir(null).getAbsolutePath();
            } catch (NullPointerException e) {
                filesDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            filesDir = context.getFilesDir().getAbsolutePath();
        }
        File feedbackFile = new File(filesDir + "/feedback/");

        // 如果不存在就新建
        if (!feedbackFile.exists()) {
            feedbackFile.mkdir();

            File noMedia = new File(feedbackFile, ".nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return feedbackFile;
    }

    public static TypedValue resolveThemeAttribute(Context context, int attrRes) {
        TypedValue tv = new TypedValue();
        // resolveRefs set to true follows references down to the final value. The method returns
        // null when the theme does not define the attribute.
        if (context.getTheme().resolveAttribute(attrRes, tv, true /* resolveRefs */)) {
            return tv;
        }
        return null;
    }

    public static int getThemeAttributeOrThrow(
            Context context, int attrRes, String errorMessageSuffix) {
        // The error message combines the caller's suffix with the attribute's resource name;
        // getViewThemeAttr passes the view's class name as the suffix.
        TypedValue tv = resolveThemeAttribute(context, attrRes);
        if (tv == null) {
            throw new IllegalArgumentException(
                    String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                                    + "can either set the attribute in your theme or update your theme to "
                                    + "inherit from Theme.MaterialComponents (or a descendant).",
                            errorMessageSuffix, context.getResources().getResourceName(attrRes)));
        }
        return tv.data;
    }

    public static boolean getThemeBoolean(
            Context context, int attrRes, boolean defaultValue) {
        TypedValue tv = resolveThemeAttribute(context, attrRes);
        // Only a resolved boolean counts; an attribute of any other type falls back to
        // defaultValue even when it is set.
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            // 如果数据存在且类型为bool类型，则返回真假
            return tv.data != 0;
        }
        return defaultValue;
    }

    public static int getThemeAttrValue(Context context, int attrRes, int defaultValue) {
        TypedValue tv = resolveThemeAttribute(context, attrRes);
        // Returns the raw data word whatever the type, so the caller must know what kind of value
        // the attribute holds.
        if (tv != null) {
            return tv.data;
        }
        return defaultValue;
    }

    /**
     * Resolves through the view's own context, so a themed context the view was created with is
     * honoured. A missing attribute throws with the view's canonical class name in the message.
     */
    public static int getViewThemeAttr(View view, int attrRes) {
        Context context = view.getContext();
        String errorMessageSuffix = view.getClass().getCanonicalName();
        return getThemeAttributeOrThrow(context, attrRes, errorMessageSuffix);
    }


}
