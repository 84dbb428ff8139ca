/*
 * Replaces the adjustment step of ReflectiveDecoder: the engine receives the decoded text, its
 * points and RetryConfig.maxRetries, and a missing engine or null result throws.
 */
package app.scan.callback

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import app.config.RetryConfig
import com.hd.qrcode.common.adjust.HDAdjustData

class CvDecoder(activity: Activity) : ReflectiveDecoder(activity) {

    override fun adjustWithEngine(bitmap: Bitmap, decoded: String, pointList: List<Point>): HDAdjustData? {
        val data = if (engine != null) engine!!.adjust(
            bitmap, decoded, pointList,
            RetryConfig.maxRetries
        ) else null
        return data!!
    }
}
