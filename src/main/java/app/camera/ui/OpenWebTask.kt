package app.camera.ui

import app.util.AppUtils
import org.json.JSONObject

/**
 * A genuine code: opens its web page, the "url" the server gave or the code's page.
 */
class OpenWebTask(
    private val task: ScanTask,
    private val qrcode: String?,
    private val info: JSONObject
) : Runnable {
    override fun run() {
        var url = info.optString("url")
        if (url.isEmpty()) {
            url = AppUtils.buildUrl("http://scan-service.example", "media/brige/sy.html", qrcode)
        }
        BaseVerifyTask.NAVIGATOR.openWebView(task.activity, url, false)
        task.listener.onStatus(200)
    }
}
