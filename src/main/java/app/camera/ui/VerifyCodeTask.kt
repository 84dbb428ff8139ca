package app.camera.ui

import android.app.Activity
import app.network.HdNetwork
import app.scan.callback.ScanState
import org.json.JSONObject

/**
 * Posts one scanned code to /hdcode/verifyCode under the batch's shared verify code. Code 200 is
 * genuine, 1005 asks for a new scan, no reply or a client network error (501, 502) may be retried.
 */
class VerifyCodeTask(
    private val activity: Activity,
    private val state: ScanState,
    private val uuid: String
) : Thread() {
    @Volatile var isDone = false
    var code = -1
    var responseJson: JSONObject? = null
    val isFinished get() = code == 200
    val needsRecheck get() = code == 1005

    fun isRetryableError() = responseJson == null || code == 501 || code == 502

    override fun run() {
        try {
            state.verifyCode.verify_code = uuid
            responseJson = HdNetwork(activity).verifyCode(activity, state.verifyCode)
            code = responseJson?.optInt("code", -1) ?: -1
        } finally {
            isDone = true
        }
    }
}
