/*
 * Runnable that first checks connectivity, then sends the scan state's decoded QR text to
 * VerifyCodeApi's requestTraceCode and routes the JSON reply's integer "code" to a screen: a web
 * view for 200, ResultErrorActivity for 500, and NetworkErrorActivity for anything else. Except
 * when the reply is null, the outcome is also reported to the DecodeCallback, through onReset when
 * offline or onStatusChanged otherwise.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import app.scan.callback.ScanState
import app.util.AppUtils
import app.verify.api.VerifyCodeApi
import com.hd.qrcode.app.decode.activity.NetworkErrorActivity
import com.hd.qrcode.app.decode.activity.ResultErrorActivity
import com.hd.qrcode.common.webview.HunDunWebVewActivity
import org.json.JSONObject

class DecodeResultTask(
    private val requestData: ScanState,
    private val activity: Activity,
    private val listener: DecodeCallback
) : Runnable {
    /**
     * Runs at construction, before run(), and its return value is discarded.
     */
    init {
        AppUtils.getRequestConstantMap()
    }

    /**
     * isLocalNetworkError is true only for the device-offline case in run(); every failure after a
     * request attempt passes false.
     */
    private fun showNetworkError(isLocalNetworkError: Boolean) {
        val intent = Intent(activity, NetworkErrorActivity::class.java)
        intent.putExtra("isLocalNetworkError", isLocalNetworkError)
        activity.startActivity(intent)
    }

    override fun run() {
        // Checked first, so no request is made while offline; the listener is reset instead of
        // receiving a status.
        if (!AppUtils.isNetworkConnected(activity)) {
            showNetworkError(true)
            listener.onReset()
            return
        }

        val parseContent = requestData.verifyCode.qrcodeDecoded
        val jo: JSONObject? = VerifyCodeApi.apiConfig.requestTraceCode(parseContent)
        if (jo == null) {
            showNetworkError(false)
            return
        }

        // A reply without a "code" key is reported to the listener as status -1.
        if (!jo.has("code")) {
            showNetworkError(false)
            listener.onStatusChanged(-1)
            return
        }

        // org.json's getInt throws a JSONException if the value cannot be read as an int.
        val code = jo.getInt("code")
        when (code) {
            200 -> {
                val urlStr = AppUtils.buildUrl(
                    "http://scan-service.example",
                    "media/brige/sy.html",
                    parseContent
                )
                val intent = Intent(activity, HunDunWebVewActivity::class.java)
                intent.putExtra("url", urlStr)
                activity.startActivity(intent)
            }

            500 -> {
                val intent = Intent(activity, ResultErrorActivity::class.java)
                // For example, a reply {"code":500} opens ResultErrorActivity with style 401, then
                // falls through to report 500 below.
                intent.putExtra("style", 401)
                activity.startActivity(intent)
            }

            else -> showNetworkError(false)
        }

        // Reached for every code, including 200 and 500, after the matching screen has been
        // started.
        listener.onStatusChanged(code)
    }
}
