package app.camera.ui

import android.content.Intent
import com.hd.qrcode.app.decode.activity.ResultErrorActivity
import com.hd.qrcode.app.decode.activity.ResultFailueActivity

/**
 * A decoded code that did not verify: 3004 (not genuine) opens the failure screen, 4000 the error
 * screen; a retryable or other reply the network error screen.
 */
class ShowDecodeResultTask(
    private val retry: Boolean,
    private val task: ScanTask,
    private val qrcode: String?
) : Runnable {
    override fun run() {
        val code = if (task.threads.isEmpty()) -1 else task.threads[0].code
        when {
            retry -> task.showNetworkError(false, "")
            code == 3004 -> task.activity.startActivity(Intent(task.activity, ResultFailueActivity::class.java))
            code == 4000 -> task.activity.startActivity(
                Intent(task.activity, ResultErrorActivity::class.java).putExtra("style", 4000)
            )
            else -> task.showNetworkError(false, "")
        }
        task.listener.onStatus(code)
    }
}
