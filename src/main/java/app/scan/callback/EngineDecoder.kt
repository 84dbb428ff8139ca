package app.scan.callback

import android.app.Activity
import android.graphics.Bitmap
import app.image.QrImageUtils
import app.image.base.DecodeConfigData
import app.qrcode.adjust.AdjustProcessor
import app.util.AppUtils
import com.hd.qrcode.common.adjust.HDAdjustData

/**
 * QR code decoder that hands the whole image to AdjustProcessor.
 *
 * @param activity Android activity context for resource initialization
 */
class EngineDecoder(activity: Activity) : DecoderBase(activity) {
    /**
     * Runs after DecoderBase init, so AdjustProcessor replaces the QrAdjuster. initPaths runs
     * before copyModelFiles, which reads QrImageUtils.wechatModelPath.
     */
    init {
        // Initialize image paths
        QrImageUtils.initPaths(activity)

        // Create QR adjustment engine with activity context
        engine = AdjustProcessor(activity)

        // Copy WeChat model files
        copyModelFiles(activity)
    }

    override fun decode(
        activity: Activity,
        bitmap: Bitmap,
        decodeConfigList: List<DecodeConfigData>
    ): HDAdjustData {
        val width: Int = bitmap.width
        val height: Int = bitmap.height

        // Pass source image dimensions to the engine
        val processor = engine
        if (processor != null) {
            val sourceWidth = bitmap.width
            processor.sourceHeight = bitmap.height
            processor.sourceWidth = sourceWidth
        }

        engine?.configDataList = decodeConfigList

        val currentTimeMillis = System.currentTimeMillis()
        var hdAdjustData: HDAdjustData? = null

        // 100 matches the mode ReflectiveDecoder passes in fast mode.
        val mode = if (fastMode) 100 else 3

        if (engine != null) hdAdjustData = engine!!.adjust(
            bitmap, "",
            mode
        )

        // Log processing completion time
        AppUtils.logInfo(
            "QRDecode", " decode use all time is "
                    + (System.currentTimeMillis() - currentTimeMillis)
        )

        // Special codes open the guide page
        // A crop without text (1003, 1012, 3004) counts as not decoded.
        if (!fastMode && hdAdjustData != null && hdAdjustData.cropSuccess == true) {
            val decodeResult = hdAdjustData.decodeResult
            if (decodeResult != null && isSpecialCode(decodeResult)) {
                hdAdjustData.webViewUrl = guideUrl
            }
        }
        // Throws when engine is null.
        return hdAdjustData!!
    }
}
