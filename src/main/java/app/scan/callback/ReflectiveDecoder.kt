/*
 * Decodes a camera frame in stages: an OpenCV check yields a working bitmap, a hardware decoder
 * looked up by class name splits it into items, and the first item's text and points go through
 * adjustWithEngine, whose result is returned. Fast mode skips all of this and lets the engine
 * adjust the raw bitmap alone. Each early exit returns a fresh HDAdjustData, so a caller can tell
 * how far decoding got from its flags. Subclasses change only the adjustment call.
 */
package app.scan.callback

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import app.config.RetryConfig
import app.device.ExecutorHolder
import app.image.QrImageUtils
import app.image.base.DecodeConfigData
import app.image.base.ImageSplitter
import app.image.base.MediaItem
import com.hd.qrcode.common.adjust.HDAdjustData
import com.hd.qrcode.opencv.check.OpencvCheck
import java.lang.reflect.InvocationTargetException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * QR code decoder that checks the image with OpenCV and then uses the
 * hardware decoder, loaded by reflection when it is present in the build.
 *
 * @param activity Android activity context for file operations
 */
open class ReflectiveDecoder(activity: Activity) : DecoderBase(activity) {
    /**
     * Runs after DecoderBase's init, so engine already holds the adjuster created there; initPaths
     * is called before copyModelFiles, which reads QrImageUtils.wechatModelPath.
     */
    init {
        QrImageUtils.initPaths(activity)
        copyModelFiles(activity)
    }

    override fun decode(
        activity: Activity,
        bitmap: Bitmap,
        decodeConfigList: List<DecodeConfigData>
    ): HDAdjustData {
        // Fast mode: the engine does the whole job
        if (fastMode) {
            // Passes no points and mode 100; the !! throws if engine is null or adjust returns
            // null.
            return engine?.adjust(bitmap, "", null, 100)!!
        }

        // Initialize result container (default response)
        val hdAdjustData = HDAdjustData()
        val startTime = System.currentTimeMillis()

        engine?.enabled = true

        // A null from the check ends decoding with style 1011 and no success flags set.
        val newBitmap = OpencvCheck.check(bitmap)
        val endTime = System.currentTimeMillis()
        if (newBitmap == null) {
            hdAdjustData.style = 1011
            return hdAdjustData
        }

        val startTime2 = System.currentTimeMillis()

        // Hardware decoder is optional and loaded by reflection
        var clazz: Class<*>? = null
        var hwDecodeInstance: ImageSplitter? = null
        // Any of the caught reflection failures leaves hwDecodeInstance null and leads to the
        // default result below; other exceptions, such as a ClassCastException when the class is
        // not an ImageSplitter, propagate.
        try {
            clazz = Class.forName("com.hd.qrcode.decode.hw.HDHWDecode")
            val defaultConstructor = clazz.getConstructor()
            hwDecodeInstance = defaultConstructor.newInstance() as ImageSplitter
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: InvocationTargetException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InstantiationException) {
        }

        var imageDataList: List<MediaItem>? = null
        if (hwDecodeInstance != null) imageDataList = hwDecodeInstance.split(this.activity, newBitmap)

        val endTime2 = System.currentTimeMillis()
        // Only the first item is used; a missing or empty list, or blank text, returns the default
        // result with decodeSuccess still false.
        if (imageDataList == null || imageDataList.size <= 0) return hdAdjustData
        val item = imageDataList[0]!!
        val decoded: String? = item.text
        if (TextUtils.isEmpty(decoded)) return hdAdjustData

        // Set before the special-code check, so a special code returns with decodeSuccess true and
        // webViewUrl set, without engine adjustment.
        hdAdjustData.decodeSuccess = true
        val currentTimeMillis = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val d = Date(currentTimeMillis)
        val filePath = dateFormat.format(d)

        // Special codes open the guide page
        if (isSpecialCode(decoded!!)) {
            hdAdjustData.webViewUrl = guideUrl
            return hdAdjustData
        }

        val mode = ExecutorHolder.defaultMode

        // Configure processing engine with current parameters
        val processor = engine
        // The engine gets the original bitmap's size, while adjustWithEngine is handed the checked
        // bitmap.
        if (processor != null) {
            val width = bitmap.width
            processor.sourceHeight = bitmap.height
            processor.sourceWidth = width
        }
        engine?.configDataList = decodeConfigList

        val pointList: List<Point>? = item.points
        // The !! throws if the item carries no points.
        val adjustData = adjustWithEngine(newBitmap, decoded, pointList!!)

        // The checked bitmap is recycled only when it is a different object, so the caller's
        // bitmap stays usable.
        if (adjustData != null) adjustData.decodeBorderRect = null
        // Clean up temporary processing image
        if (newBitmap != bitmap) newBitmap.recycle()
        // Throws if adjustWithEngine returned null; otherwise the result is marked as decoded.
        adjustData!!.qrcodeDecodeSuccess = true
        return adjustData
    }

    /**
     * Returns engine.adjust with the text, points and RetryConfig.maxRetries; despite the nullable
     * type, the !! throws when engine is null or adjust returns null.
     */
    open fun adjustWithEngine(
        bitmap: Bitmap,
        decoded: String,
        pointList: List<Point>
    ): HDAdjustData? {
        val data = if (engine != null) engine!!.adjust(
            bitmap, decoded, pointList,
            RetryConfig.maxRetries
        ) else null
        return data!!
    }
}
