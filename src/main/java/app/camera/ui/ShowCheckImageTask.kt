package app.camera.ui

import android.content.Intent
import com.hd.qrcode.app.decode.activity.TimeOutActivity

/**
 * A full batch: verifies the queued codes on the IO executor and routes the outcome back to the
 * controller (701 shows the timeout screen, 505 the not-an-HD-code screen).
 */
class ShowCheckImageTask(private val owner: ScanController, private val isCheckMode: Boolean) : Runnable {
    override fun run() {
        val requests = ArrayList(owner.requestQueue)
        val task = ScanTask(requests, owner.activity, requests.size)
        task.listener = object : BaseVerifyTask.Listener {
            override fun onFinish() = owner.onReset()

            override fun onCount(count: Int) = owner.onError(count * 100 / requests.size)

            override fun onPoll() {}

            override fun onStatus(status: Int) {
                when (status) {
                    701 -> task.activity.startActivity(Intent(task.activity, TimeOutActivity::class.java))
                    505 -> task.handleErrorCode(401, null)
                }
                owner.onStatusChanged(status)
            }
        }
        BaseVerifyTask.ioExecutor.execute(task)
    }
}
