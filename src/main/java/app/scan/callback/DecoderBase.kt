package app.scan.callback

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import app.device.ExecutorHolder
import app.image.QrImageUtils
import app.image.base.DecodeConfigData
import app.qrcode.adjust.AdjustProcessor
import app.qrcode.adjust.QrAdjuster
import com.hd.qrcode.common.adjust.HDAdjustData
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Abstract base class for QR code decoders that handles common functionality.
 *
 * It holds the adjustment engine, copies the model files and
 * recognizes the special codes.
 *
 * @param activity Android activity context for file operations and resources
 */
abstract class DecoderBase(val activity: Activity) {

    /** Fast mode flag for decoding without the extra processing */
    @JvmField
    var fastMode = false

    /** URL shown when one of the special codes is scanned */
    val guideUrl = "http://scanner.example/guide.html"

    /** QR adjustment engine for image processing */
    var engine: AdjustProcessor? = null

    /**
     * Checks if the decoded result is one of the predefined special codes.
     *
     * @param decodeResult The decoded QR code string
     * @return true if this is a special code
     */
    fun isSpecialCode(decodeResult: String): Boolean {
        // Exact, case-sensitive match against a fixed set that is rebuilt on every call.
        val hashSet = HashSet<String>()
        hashSet.add("FDFJ230926BB")
        hashSet.add("FDFJ230926BA")
        hashSet.add("FDFJ230926RB")
        hashSet.add("FDFJ230926RA")
        return hashSet.contains(decodeResult)
    }

    /**
     * Runs before any subclass init block, so a subclass that assigns engine replaces this
     * QrAdjuster. The !! throws when external storage is unavailable.
     */
    init {
        // Creates the image cache directory
        activity.getExternalFilesDir("images2")!!.absolutePath
        // Initialize the default QR decoding engine
        engine = QrAdjuster(activity)
    }

    /**
     * Copies the WeChat model files from assets to the model directory.
     *
     * @param activity Android activity context for accessing assets
     */
    fun copyModelFiles(activity: Activity) {
        val modelFiles = activity.assets.list("wechat_model")
        val modelDir = QrImageUtils.wechatModelPath
        // Each file is handled on its own; a failed copy is logged and the loop moves on to the
        // next file.
        for (file in modelFiles!!) {
            val assetPath = "wechat_model/$file"
            val outputPath = modelDir + "/" + file
            val modelFile = File(outputPath)
            // ONNX models are always copied, other files only when missing
            if (!file.endsWith("onnx") && modelFile.exists()) continue
            val mode = ExecutorHolder.defaultMode
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                // Open input stream from assets
                inputStream = activity.assets.open(assetPath)
                // Create output stream to external storage
                val outputFile = File(outputPath)
                // FileOutputStream truncates an existing file, so a copied ONNX model fully
                // replaces the old one.
                outputStream = FileOutputStream(outputFile)

                // Copy file content in chunks
                val buffer = ByteArray(1024)
                var length: Int
                // Only the bytes actually read are written, since the last chunk is usually
                // shorter than 1024.
                while ((inputStream.read(buffer).also { length = it }) != -1) {
                    outputStream.write(buffer, 0, length)
                }
                outputStream.flush()
                Log.e("jdoe", "copy model success")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("jdoe", " Exception is " + e.localizedMessage)
                // a partly copied file would be taken as complete on the next run
                if (outputStream != null) modelFile.delete()
            } finally {
                // Close streams
                inputStream?.close()
                outputStream?.close()
            }
        }
    }


    /**
     * Performs the actual QR code decoding.
     *
     * @param activity Android activity context
     * @param bitmap Source image captured by camera
     * @param decodeConfigList Configuration parameters for decoding
     * @return HDAdjustData containing decoding results and metadata
     */
    abstract fun decode(
        activity: Activity,
        bitmap: Bitmap,
        decodeConfigList: List<DecodeConfigData>
    ): HDAdjustData
}
