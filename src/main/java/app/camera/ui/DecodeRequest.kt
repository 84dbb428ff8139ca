/*
 * Holds one camera frame queued for a decode thread, together with a destroy flag and a trace
 * flag. ScanController and ResultDecodeOperator build it in submitFrame and pass it on through
 * dispatchFrame. Equality and hashing both use all four properties.
 */
package app.camera.ui

import android.graphics.Bitmap
import android.graphics.YuvImage

class DecodeRequest(@JvmField val bitmap: Bitmap?, @JvmField val isDestroy: Boolean, yuv: YuvImage?,
    @JvmField val isTrace: Boolean
) {
    val yuv: YuvImage? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DecodeRequest) {
            return false
        }
        if (bitmap != other.bitmap) {
            return false
        }
        if (isDestroy != other.isDestroy) {
            return false
        }
        if (yuv != other.yuv) {
            return false
        }
        return isTrace == other.isTrace
    }

    /**
     * Starts with the bitmap hash times 31, then adds each later field and multiplies by 31.
     * Example: null bitmap, isDestroy true, null yuv and isTrace true give 0, then 31, then 961,
     * then 962.
     */
    override fun hashCode(): Int {
        var result = (bitmap?.hashCode() ?: 0) * 31
        result = (result + (if (isDestroy) 1 else 0)) * 31
        result = (result + (yuv?.hashCode() ?: 0)) * 31
        return result + if (isTrace) 1 else 0
    }

    override fun toString(): String {
        return "QRDecodeData(bitmap=" + bitmap + ", isDestroy=" + isDestroy + ", yuv=" + yuv +
            ", isTrace=" + isTrace + ")"
    }
}
