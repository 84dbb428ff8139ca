package app.camera.ui

import android.app.Activity
import android.content.Intent
import com.hd.qrcode.app.decode.activity.NetworkErrorActivity
import com.hd.qrcode.app.decode.activity.ResultErrorActivity
import com.hd.qrcode.app.decode.activity.ResultFailueActivity
import org.json.JSONObject

/**
 * Shows the reply of a warehouse check (checkMode) or store request: 200 toasts the stored code,
 * 3004 opens the failure screen, 4000 the error screen, no reply the network error screen.
 */
class ResultHandler(private val activity: Activity) {
    var checkMode = false

    fun handleResponse(response: JSONObject?) {
        val intent = when (response?.optInt("code", -1)) {
            null -> Intent(activity, NetworkErrorActivity::class.java)
            200 -> null
            3004 -> Intent(activity, ResultFailueActivity::class.java)
            4000 -> Intent(activity, ResultErrorActivity::class.java).putExtra("style", 4000)
            else -> Intent(activity, NetworkErrorActivity::class.java).putExtra("error", response.optString("msg"))
        }
        if (intent != null) {
            activity.startActivity(intent)
        } else {
            val text = (if (checkMode) "验证通过:" else "入库成功:") + response!!.optString("msg")
            activity.runOnUiThread(app.network.ShowMessageTask(activity, text))
        }
    }
}
