/*
 * Handles a successful scan by showing the decoded content on the device instead of verifying it.
 * It stops focusing, beeps, pauses the decode threads, copies the verify-code fields into a
 * QRCodeDecodeResult and opens HDDecodeResultActivity on the UI thread. Frames it accepts are
 * always marked for tracing, whatever traceEnabled holds in the base class.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.cstlcn.hdcode.R
import com.hd.qrcode.app.camera.QRCodeDecodeResult
import com.hd.qrcode.app.decode.activity.HDDecodeResultActivity
import app.scan.callback.ScanState

class ResultDecodeOperator(activity: Activity, cameraHelper: CameraControlProxy) :
    ScanController(activity, cameraHelper, false) {
    override fun canSave(result: ScanState?): Boolean {
        this.stopFocusTimer() // 停止聚焦定时器

        this.qrMediaPlayer.playSound(R.raw.didi)

        this.resetThreadFlags() // 重置识码线程标志

        // Copies four verify-code fields in this order: decoded text, level, qr_version and mask.
        val decodeResult = QRCodeDecodeResult()
        // 解码结果
        decodeResult.text = result!!.verifyCode.qrcodeDecoded
        decodeResult.format = result!!.verifyCode.level
        decodeResult.codeType = result!!.verifyCode.qr_version
        decodeResult.errorCode = result!!.verifyCode.mask

        val intent = Intent()
        intent.putExtra("data", decodeResult)
        intent.setClass(this.activity, HDDecodeResultActivity::class.java)
        // The activity is started through runOnUiThread, so canSave returns true at once.
        activity.runOnUiThread(StartActivityTask(this, intent))

        return true
    }

    override fun submitFrame(bitmap: Bitmap): Boolean {
        if (!this.stopped && !this.busy) {
            this.dispatchFrame(DecodeRequest(bitmap, false, null, true))
            return true
        } else {
            // Rejected frames are recycled here, so the caller must not use the bitmap after a
            // false return.
            bitmap.recycle()
            return false
        }
    }
}
