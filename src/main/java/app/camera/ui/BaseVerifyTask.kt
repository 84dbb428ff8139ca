/*
 * Base for a Runnable that verifies a list of ScanState requests from an activity. It holds the
 * VerifyCodeTask threads it spawns and a Listener for finish, progress count, poll and status
 * events. Its helpers open the network error, result error and timeout screens. The companion
 * supplies one shared cached thread pool and one Navigator for web pages.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import app.scan.callback.ScanState
import com.hd.qrcode.app.decode.activity.NetworkErrorActivity
import com.hd.qrcode.app.decode.activity.ResultErrorActivity
import com.hd.qrcode.app.decode.activity.TimeOutActivity
import com.hd.qrcode.common.webview.HunDunWebVewActivity
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Verification of a batch of scanned codes, run on ioExecutor. Outcomes go to the listener and
 * to the result screens.
 */
abstract class BaseVerifyTask(
    @JvmField val requests: List<ScanState>,
    @JvmField val activity: Activity,
    @JvmField val requiredCount: Int
) : Runnable {
    @JvmField val threads: MutableList<VerifyCodeTask> = ArrayList()
    /**
     * This field is lateinit, so it must be assigned before showTimeout runs or the read throws.
     */
    lateinit var listener: Listener

    interface Listener {
        fun onFinish()

        fun onCount(count: Int)

        fun onPoll()

        fun onStatus(status: Int)
    }

    fun showNetworkError(isLocalNetworkError: Boolean, error: String) {
        val intent = Intent(activity, NetworkErrorActivity::class.java)
        intent.putExtra("isLocalNetworkError", isLocalNetworkError)
        intent.putExtra("error", error)
        activity.startActivity(intent)
    }

    /**
     * 302 (not activated) and 401 (not an HD code) have their own error screens; a server error
     * (500) shows the 401 one.
     */
    fun handleErrorCode(code: Int, qrcode: String?) {
        val intent = Intent(activity, ResultErrorActivity::class.java)
        // Code 500 becomes style 401, so a server error shows the same screen as a non-HD code.
        // Other codes, such as 302, pass through unchanged.
        intent.putExtra("style", if (code == 500) 401 else code)
        activity.startActivity(intent)
    }

    fun showTimeout() {
        activity.startActivity(Intent(activity, TimeOutActivity::class.java))
        listener.onStatus(-1)
    }

    class Navigator {
        fun openWebView(activity: Activity, url: String, finishSelf: Boolean) {
            val intent = Intent(activity, HunDunWebVewActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
            // With finishSelf set, the calling activity closes after the web view starts, so Back
            // skips it.
            if (finishSelf) activity.finish()
        }
    }

    companion object {
        /**
         * The cached pool reuses idle threads and adds new ones when all are busy, so concurrent
         * verifications do not wait for each other.
         */
        @JvmField val ioExecutor: Executor = Executors.newCachedThreadPool()
        @JvmField val NAVIGATOR = Navigator()
    }
}
