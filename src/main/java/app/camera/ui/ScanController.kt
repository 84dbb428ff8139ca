/*
 * Coordinates a scan session. It starts the decode threads, fetches the decode configuration in
 * the background, hands each camera frame to a thread by rotation and reacts to the callbacks that
 * come back. The busy flag blocks submitFrame from a dispatch until the next callback. The stopped
 * flag shuts out both new frames and queued results. Results are either handled at once in
 * warehouse mode or collected in requestQueue under queueLock until the queue is full.
 * resetThreadFlags pauses the threads and resetThreadStates resumes them, while UI work is posted
 * to the activity thread or to centerView.
 */
package app.camera.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.config.RetryConfig
import app.delay.DelayedCallback
import app.delay.DelayedRunner
import app.device.DeviceInfo
import app.device.parseConfigList
import app.image.base.DecodeConfigData
import app.network.HdNetwork
import app.network.JsonRequests
import app.scan.callback.ScanCallback
import app.scan.callback.ScanState
import app.util.AppUtils
import app.verify.api.VerifyCodeApi
import alertdialog.AlertDialogHelper
import soundplayer.SoundPlayer
import com.cstlcn.hdcode.R
import com.hd.qrcode.app.MyApplication
import com.hd.qrcode.app.decode.activity.ResultErrorActivity
import com.hd.qrcode.app.decode.activity.ResultFailueActivity
import com.hd.qrcode.common.adjust.HDLightData
import com.hd.qrcode.opencv.adjust.AdjustConfigData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 扫码结果处理基类
 */
open class ScanController(
    @JvmField val activity: Activity,
    @JvmField val cameraHelper: CameraControlProxy,
    threadFlag: Boolean
) : ScanCallback, DelayedCallback, DecodeCallback, DialogInterface.OnClickListener {

    /**
     * Its click listener is this controller, so a button press runs onClick, which clears the
     * queue and restarts scanning.
     */
    private val confirmDialog: AlertDialogHelper

    /**
     * Supplies the per-response-code counters (statusMap), their limit (statusDefault) and the
     * messages shown when a limit is passed. See onResult.
     */
    lateinit var errorOperator: QRCodeErrorOperator
    /**
     * Handles the verify response in warehouse mode; checkMode is set from networkMode before each
     * call.
     */
    private val resultHandler: ResultHandler

    lateinit var centerView: ImageView
    lateinit var loadingView: View

    @JvmField var numberLayout: View? = null
    @JvmField var traceEnabled = false
    /**
     * True while a dispatched frame is being decoded; submitFrame drops frames until a callback
     * clears it.
     */
    @JvmField var busy = false
    /**
     * In warehouse mode, chooses between posting the code to the server and storing it locally.
     */
    var networkMode = false
    private var threadCount = 1

    lateinit var timer: DelayedRunner
    lateinit var focusTimer: DelayedRunner

    lateinit var qrMediaPlayer: SoundPlayer

    /**
     * resetThreadStates clears this before copying it to every thread, so it always hands
     * keepWhenDark false to them.
     */
    @JvmField var resumePending = false
    /**
     * Counts every dispatched frame; its remainder by the thread count picks the target thread.
     */
    var frameCount = 0
    @JvmField var stopped = false
    @JvmField var paused = false
    @JvmField var previewRect: Rect? = null
    val defaultQueueSize = 1
    /**
     * Replaced by the fetched or cached configuration. It is pushed to every thread on each
     * dispatch, so threads pick it up whenever it arrives.
     */
    var qrConfigs: List<DecodeConfigData>? = ArrayList()

    /**
     * Guarded by queueLock. It holds accepted results until the queue is full or cleared.
     */
    val requestQueue = ArrayList<ScanState>()
    private val queueLock = ReentrantLock()
    /**
     * Filled once in init and then indexed by dispatchFrame, resetThreadFlags, resetThreadStates
     * and setThreadsFlag.
     */
    @JvmField val decodeThreads: MutableList<DecodeThread> = ArrayList()
    /**
     * Runs StopScanTask and PlayBeepTask off the calling thread.
     */
    @JvmField val executor = Executors.newFixedThreadPool(5) as ThreadPoolExecutor

    @JvmField var flashText: TextView? = null
    @JvmField var flashIcon: ImageView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var failCountView: TextView? = null
    @JvmField var successCountView: TextView? = null
    @JvmField var toast: Toast? = null

    /**
     * Runs in declaration order: views and helpers, then the decode threads, then the config
     * fetch, timers, progress bar and test counters. The threads start before any configuration
     * arrives, so early dispatches hand them the empty qrConfigs list.
     */
    init {
        if (RetryConfig.maxRetries == 3) {
            threadCount = 1
        }

        this.errorOperator = QRCodeErrorOperator(this.activity)
        this.centerView = this.activity.findViewById<View>(R.id.iv_crosshairs) as ImageView
        this.qrMediaPlayer = SoundPlayer(this.activity)
        this.confirmDialog = AlertDialogHelper(activity)
        this.confirmDialog.listener = this

        this.flashText = this.activity.findViewById<TextView>(R.id.tv_camara_flash)
        this.flashIcon = this.activity.findViewById<ImageView>(R.id.ic_camara_flash)

        // threadCount is 1 here, so exactly one DecodeThread is started and every frame goes to
        // index 0.
        for (i in 0 until threadCount) {
            val decodeThread = DecodeThread(this.activity, this, threadFlag)
            decodeThread.start()
            decodeThreads.add(decodeThread as DecodeThread)
        }

        // 拉取识码配置，失败时使用本地缓存
        CoroutineScope(Job() + Dispatchers.Main).launch(Dispatchers.IO) {
            val activity = activity
            // The request body carries the terminal type and the device model; a JSONException
            // while building it still sends whatever was put.
            val request = JSONObject()
            try {
                request.put("terminal", 1)
                request.put("brand", DeviceInfo.deviceModel)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Network or parse failures give a null response, which falls through to the stored
            // copy.
            val response: JSONObject? = try {
                JsonRequests.postJson(HdNetwork.baseUrl + "/hdcode/conf", "YOUR_APP_SECRET", request)
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            var success = false

            if (response != null) {
                try {
                    // A response without an integer "code" leaves success false, so the stored
                    // copy is used.
                    success = response.getInt("code") == 200
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // A good response is saved under appConfig before use. Otherwise the saved copy is
            // parsed: an empty string yields null, and unparsable saved text is rethrown as
            // RuntimeException.
            val cachedConfig =
                if (success) {
                    AppUtils.saveString(activity, "appConfig", response.toString())
                    response
                } else {
                    AppUtils.getConfigString(activity, "appConfig", "")
                        .let {
                            if (!TextUtils.isEmpty(it)) {
                                try {
                                    JSONObject(it)
                                } catch (e: JSONException) {
                                    throw RuntimeException(e)
                                }
                            } else null
                        }
                }

            // The chosen copy must itself carry code 200 before any setting is applied.
            if (cachedConfig != null && cachedConfig.getInt("code") == 200) {
                AdjustConfigData.setNetworkJsonData(cachedConfig)
                try {
                    // If parsing fails, qrConfigs keeps its previous value.
                    qrConfigs = parseConfigList(cachedConfig)
                } catch (e: JSONException) {
                }

                // Only the first entry sets zoom and light.
                if (qrConfigs != null && qrConfigs!!.isNotEmpty()) {
                    val config = qrConfigs!![0]
                    val focalLength = config.focalLen

                    // Zoom is focalLen / 10, so 25 gives 2.5, except that devices matched by
                    // DeviceInfo's device check always get 38.0. A value of zero or less resets
                    // zoom instead.
                    if (focalLength > 0) {
                        val value =
                            if (DeviceInfo.isHuaweiDevice()) 38.0
                            else focalLength / 10.0

                        cameraHelper.delegate.setZoom(value.toFloat())
                    } else {
                        cameraHelper.delegate.resetZoom()
                    }

                    val envLight = config.envLight
                    // Zero or negative leaves the dark threshold unchanged.
                    if (envLight > 0) {
                        LightSensorListener.darkThreshold = envLight
                    }
                }
            }
        }

        // timer drives the multi-item queue wait in isReady. focusTimer reports to
        // FocusTimerCallback and is cancelled by stopFocusTimer.
        this.timer = DelayedRunner(5, this)
        this.focusTimer = DelayedRunner(1, FocusTimerCallback(this))

        this.resultHandler = ResultHandler(this.activity)

        val activityRef = this.activity
        // The bar may be absent from the layout; the reset to 0 is posted so it runs on the view's
        // thread.
        this.progressBar = activityRef.findViewById<View>(R.id.horizontal_progress_bar) as ProgressBar?
        if (progressBar != null) {
            progressBar!!.post { progressBar!!.progress = 0 }
        }

        // Only against the test server, the counter views are looked up one second after
        // construction; updateCounters writes into them.
        if (HdNetwork.useTestServer) {
            centerView.postDelayed(
                {
                    failCountView = this.activity.findViewById<TextView>(R.id.tv_verificate_fail_count)
                    successCountView = this.activity.findViewById<TextView>(R.id.tv_verificate_success_count)

                    if (failCountView != null) {
                        failCountView!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    if (successCountView != null) {
                        successCountView!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                },
                1000L
            )
        }
    }

    /**
     * Posts SetProgressTask with the given value after 10 ms; onFinish passes defaultQueueSize and
     * onError passes the error code.
     */
    fun postDelayedRetry(delay: Int) {
        centerView.postDelayed(SetProgressTask(this, delay), 10L)
    }

    /**
     * Once posted, it re-posts itself every 500 ms and runs RandomJitterTask on the UI thread each
     * time; hideViews removes it.
     */
    @JvmField val refreshRunnable = object : Runnable {
        override fun run() {
            activity.runOnUiThread(RandomJitterTask(this@ScanController))
            centerView.postDelayed(this, 500L)
        }
    }

    /**
     * Cancels any toast already showing instead of queueing another, and does nothing once the
     * activity is finishing.
     */
    fun showError(message: String?) {
        if (this.activity != null && !activity.isFinishing) {
            activity.runOnUiThread {
                if (toast == null) {
                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
                } else {
                    toast!!.cancel()
                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
                }
                // Gravity 80 places the toast at the bottom, and the y offset raises it 200 px.
                toast!!.setGravity(80, 0, 200)
                toast!!.show()
            }
        }
    }

    fun scheduleRestart() {
        var backoffMs: Long
        if (HdNetwork.useTestServer) {
            backoffMs = 100L
        } else {
            backoffMs = 1000L
        }
        // Against the test server no restart is posted at all. Otherwise RestartTask runs after
        // 1000 ms.
        if (!HdNetwork.useTestServer) {
            centerView.postDelayed(RestartTask(this), backoffMs)
        }
    }

    fun stopFocusTimer() {
        focusTimer.cancel()
        cameraHelper.delegate.stop()
    }

    /**
     * Ignored once stopped. Each accepted rectangle is stored and starts the refresh loop.
     */
    override fun onCropRectChanged(cropRect: Rect?) {
        if (stopped) return
        this.previewRect = cropRect
        this.centerView.post(this.refreshRunnable)
    }

    /**
     * Against the test server, status 200 and status 500 raise the counters that updateCounters
     * shows as success and failure, and ResumeTask waits 100 ms instead of 1000 ms.
     */
    override fun onStatusChanged(newStatus: Int) {
        val delay: Long
        if (HdNetwork.useTestServer) {
            when (newStatus) {
                200 -> VerifyCodeApi.retryCount = VerifyCodeApi.retryCount + 1
                500 -> VerifyCodeApi.timeoutMillis = VerifyCodeApi.timeoutMillis + 1
            }
            delay = 100L
        } else {
            delay = 1000L
        }
        this.centerView.postDelayed(ResumeTask(this, newStatus), delay)
        this.activity.runOnUiThread(CameraStateTask(this))
    }

    override fun onError(error: Int) {
        this.centerView.postDelayed(SetProgressTask(this, error), 10L)
    }

    /**
     * Order: stop focusing, play the beep, pause the decode threads, then hand the result, which
     * must be non-null, to the IO executor. Always returns true.
     */
    override fun canSave(result: ScanState?): Boolean {
        this.stopFocusTimer() // 停止聚焦定时器

        executor.execute(PlayBeepTask(this))

        this.resetThreadFlags() // 重置识码线程标志

        BaseVerifyTask.ioExecutor.execute(DecodeResultTask(result!!, this.activity, this))

        return true
    }

    override fun onFinish() {
        this.postDelayedRetry(defaultQueueSize)
    }

    /**
     * Receives a decoded result. It clears busy first so new frames can be submitted, and it
     * always returns false.
     */
    override fun isReady(requestData: ScanState): Boolean {
        busy = false
        System.currentTimeMillis()
        // Warehouse mode handles each result at once: it stops focusing, beeps and zeroes the
        // progress bar. It then verifies the code online or stores it locally and passes the JSON,
        // possibly null, to resultHandler.
        if (MyApplication.isWarehouseMode) {
            try {
                stopFocusTimer() // 停止聚焦定时器

                qrMediaPlayer.playSound(R.raw.didi)

                activity.runOnUiThread {
                    progressBar!!.progress = 0
                }

                val verifyCode = requestData.verifyCode

                val responseJson = if (this.networkMode) {
                    try {
                        JsonRequests.postVerifyCode(
                            HdNetwork.baseUrl + "/hdcode/checkCode",
                            "YOUR_APP_SECRET",
                            verifyCode
                        )
                    } catch (e: JSONException) {
                        null
                    } catch (e: IOException) {
                        null
                    }
                } else {
                    VerifyCodeApi.storeVerifyCode(activity, verifyCode)
                }

                this.resultHandler.checkMode = this.networkMode

                this.resultHandler.handleResponse(responseJson)

                activity.runOnUiThread(PostDelayedTask(this))
            } catch (e: Exception) {
                e.printStackTrace()
                this.showError("入库发生异常:" + e.message)
            }
        } else {
            // Everything up to the unlock runs under queueLock, so the stopped check and the queue
            // edits cannot interleave with clears.
            queueLock.lock()
            if (stopped) {
                queueLock.unlock()
                return false
            }

            // Capacity is defaultQueueSize, which is 1, and checked requests force 1 as well; the
            // timer steps below act only when capacity exceeds 1.
            var queueCapacity = defaultQueueSize
            val isCheckMode = requestData.isChecked
            if (isCheckMode) {
                queueCapacity = 1
            }

            val currentSize = requestQueue.size

            if (currentSize >= queueCapacity && queueCapacity > 1) {
                timer.cancel()
            } else {
                // The first item of a multi-item batch starts the timer's one-second tick unless
                // the timer is already running.
                if (currentSize == 0 && queueCapacity > 1) {
                    val delayTimer = timer
                    if (!delayTimer.running) {
                        delayTimer.count = 0
                        delayTimer.running = true
                        delayTimer.handler.postDelayed(delayTimer.tickRunnable, 1000L)
                    }
                }

                if (requestQueue.size == 0) {
                    requestQueue.add(requestData)
                } else {
                    // If both the new item and the first item have variance_real above 12000, the
                    // new item is appended. Otherwise the difference first minus new decides.
                    val exposure = requestData.verifyCode.variance_real
                    val firstItem = requestQueue[0]
                    val firstExposure = firstItem.verifyCode.variance_real

                    if (exposure <= 12000 || firstExposure <= 12000) {
                        val expDiff = firstExposure - exposure
                        // A difference within 1000 either way, such as first 11000 and new 11500,
                        // appends the request. A difference of 1000 or more, or exactly -1000,
                        // drops it.
                        if (Math.abs(expDiff) < 1000) {
                            requestQueue.add(requestData)
                        } else if (expDiff > 1000 || expDiff >= -1000) {
                            // 不添加
                        } else {
                            // Here the new value exceeds the first item's by more than 1000. The
                            // first item is removed, then leading items more than 1000 below the
                            // new value are dropped, and the first item goes back at the end. The
                            // new request is not added. Example: first 5000 and new 7000 removes
                            // leading items under 6000 that follow the first item.
                            requestQueue.remove(firstItem)
                            while (requestQueue.size > 0) {
                                val listFirst = requestQueue[0]
                                val listFirstExp = listFirst.verifyCode.variance_real
                                val diff2 = listFirstExp - exposure
                                if (diff2 >= -1000) {
                                    break
                                }
                                requestQueue.remove(listFirst)
                            }
                            requestQueue.add(firstItem)
                        }
                    } else {
                        requestQueue.add(requestData)
                    }
                }

                // A full queue ends the batch. It resets the error counters, cancels the timer,
                // stops scanning unless on the test server, beeps and pauses the threads, then
                // shows the result view.
                if (requestQueue.size == queueCapacity) {
                    val statusKeys = errorOperator.statusMap?.keys
                    for (key in statusKeys!!) {
                        errorOperator.statusMap!![key] = 0
                    }

                    if (queueCapacity > 1) {
                        timer.cancel()
                    }

                    if (!HdNetwork.useTestServer) {
                        executor.execute(StopScanTask(this))
                    }
                    executor.execute(PlayBeepTask(this))

                    this.resetThreadFlags()

                    // Capacity 1 shows the check image at once; larger batches show the error view
                    // after ERROR_DISPLAY_DELAY.
                    if (queueCapacity == 1) {
                        activity.runOnUiThread(ShowCheckImageTask(this, isCheckMode))
                    } else {
                        this.centerView.postDelayed(ShowErrorTask(this), ERROR_DISPLAY_DELAY)
                    }
                }
            }
            queueLock.unlock()
        }
        System.currentTimeMillis()
        return false
    }

    override fun onClose() {
        busy = false
    }

    /**
     * Resumes the threads, then posts a restart after 1000 ms unless on the test server.
     */
    override fun onReset() {
        this.resetThreadStates()
        this.scheduleRestart()
    }

    override fun onCancel() {
        this.activity.runOnUiThread(CancelScanTask(this))
    }

    /**
     * Clears busy first. Codes 3004 and 4000 open the failure or error screen, but not against the
     * test server. Code 1005 is ignored when showError is set. Every other code goes to the
     * counters below.
     */
    override fun onResult(responseCode: Int, message: String?, showError: Boolean) {
        this.busy = false
        when {
            !HdNetwork.useTestServer && responseCode == 3004 -> {
                qrMediaPlayer.playSound(R.raw.didi)
                this.onStatusChanged(-1)
                activity.startActivity(Intent(activity, ResultFailueActivity::class.java))
                return
            }
            !HdNetwork.useTestServer && responseCode == ERROR_CODE_4000 -> {
                qrMediaPlayer.playSound(R.raw.didi)
                this.onStatusChanged(-1)
                activity.startActivity(Intent(activity, ResultErrorActivity::class.java))
                return
            }
            showError && responseCode == 1005 -> {
                return
            }
        }

        if (this.errorOperator.statusMap != null) {
            // Only codes already present in statusMap are counted. With statusDefault 2, the count
            // goes 0, 1, 2, and the third hit shows the message and resets the count to 0.
            val statusId = this.errorOperator.statusMap!![responseCode]

            if (statusId != null) {
                val newStatusId = statusId + 1

                if (newStatusId > this.errorOperator.statusDefault) {
                    val friendlyMessage =
                        if (this.errorOperator.messageMap != null) {
                            this.errorOperator.messageMap!![responseCode]
                        } else null

                    this.errorOperator.activity.runOnUiThread(
                        ToastTask(this, friendlyMessage)
                    )

                    this.errorOperator.statusMap!!.put(responseCode, 0)
                } else {
                    this.errorOperator.statusMap!!.put(responseCode, newStatusId)
                }
            }
        }
    }

    /**
     * Clears busy, empties the queue under the lock and hides the overlay on the UI thread.
     */
    override fun onQueueCleared() {
        this.busy = false
        queueLock.withLock { requestQueue.clear() }
        activity.runOnUiThread(HideViewTask(this))
    }

    override fun onMessage(message: String?) {
        qrMediaPlayer.playSound(R.raw.didi)
        onStatusChanged(0)
        // The message must be non-null. It is opened in a web view after the status change has
        // posted ResumeTask.
        BaseVerifyTask.NAVIGATOR.openWebView(this.activity, message!!, false)
    }

    /**
     * Only data reported as not lit shows the dark parameters.
     */
    override fun onDataReceived(data: HDLightData?) {
        busy = false
        if (data != null && !data.isLight) {
            val darkResult = data.darkResult
            activity.runOnUiThread(ShowDarkParamTask(this, darkResult))
        }
    }

    /**
     * Pauses the threads by setting stopped to true on every one; resetThreadStates undoes it.
     */
    fun resetThreadFlags() {
        val count = decodeThreads.size
        for (i in 0 until count) {
            val decodeThread = decodeThreads.get(i) ?: continue
            decodeThread.stopped = true
        }
    }

    /**
     * Clears the queue and resumes the threads. It then posts RestartScanTask after one second
     * and, unless on the test server, RestartTask at the same delay.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (dialog != null) {
            dialog.dismiss()
        }

        this.clearQueueAndReset()

        centerView.postDelayed(RestartScanTask(this), 1000L)
        resumePending = false
        this.scheduleRestart()
    }

    fun clearQueueAndReset() {
        queueLock.withLock { requestQueue.clear() }
        this.resetThreadStates()
    }

    /**
     * Clears stopped on every thread and sets keepWhenDark from resumePending, which was just set
     * to false.
     */
    fun resetThreadStates() {
        resumePending = false
        val count = decodeThreads.size

        for (i in 0 until count) {
            val decodeThread = decodeThreads.get(i)
            decodeThread.keepWhenDark = this.resumePending
            decodeThread.stopped = false
        }
    }

    /**
     * Removes the refresh loop along with hiding the crosshair; any exception while hiding is
     * swallowed.
     */
    fun hideViews() {
        try {
            if (this.activity != null && !activity.isFinishing) {
                this.centerView.visibility = View.INVISIBLE
                this.centerView.removeCallbacks(this.refreshRunnable)
                this.loadingView.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Accepted frames are queued with the current traceEnabled. Rejected frames are recycled, so
     * the caller must not use the bitmap after a false return.
     */
    open fun submitFrame(bitmap: Bitmap): Boolean {
        if (!stopped && !this.busy) {
            this.dispatchFrame(DecodeRequest(bitmap, false, null, this.traceEnabled))
            return true
        } else {
            bitmap.recycle()
            return false
        }
    }

    /**
     * frameCount rises before the index is taken, so with three threads the frames go to indices
     * 1, 2, 0, 1 and so on. With no threads nothing is queued.
     */
    fun dispatchFrame(data: DecodeRequest) {
        this.frameCount++
        val count = decodeThreads.size
        if (count == 0) return

        // Each dispatch pushes the current qrConfigs to every thread, so a configuration fetched
        // later reaches all of them.
        var i = 0
        while (i < count) {
            val decodeThread = decodeThreads.get(i)
            if (decodeThread != null) {
                decodeThread.dataList = this.qrConfigs
            }
            ++i
        }

        val index = this.frameCount % count
        val decodeThread = decodeThreads.get(index)
        var shouldDispatch = true

        // When busy is true it blocks submitFrame until a callback such as onClose, onResult or
        // isReady clears it. If the scene is dark (LightSensorListener) and the thread lacks keepWhenDark, busy
        // is left false. The frame is enqueued either way.
        if (LightSensorListener.isDark() && !decodeThread.keepWhenDark) {
            shouldDispatch = false
        }
        this.busy = shouldDispatch
        decodeThread.enqueue(data)
    }

    /**
     * Test server only: the failure view shows timeoutMillis and the success view shows
     * retryCount, as raised by onStatusChanged.
     */
    fun updateCounters() {
        if (!HdNetwork.useTestServer) return

        this.failCountView?.text = "" + VerifyCodeApi.timeoutMillis
        this.successCountView?.text = "" + VerifyCodeApi.retryCount
    }

    /**
     * keepWhenDark lets dispatchFrame set busy even when the scene is dark.
     */
    fun setThreadsFlag(enabled: Boolean) {
        val count = decodeThreads.size
        if (count == 0) return

        for (i in 0 until count) {
            val decodeThread = decodeThreads.get(i)
            if (decodeThread != null) {
                decodeThread.keepWhenDark = enabled
            }
        }
    }

    override fun isEnabled(result: ScanState?): Boolean {
        return true
    }

    /**
     * Only sets the flag; until startScanning, submitFrame rejects frames and isReady rejects
     * results.
     */
    fun stopScanning() {
        stopped = true
    }

    /**
     * Also clears stopped and keepWhenDark on every decode thread.
     */
    fun startScanning() {
        stopped = false
        resetThreadStates()
    }

    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

    fun resetViews() = hideViews()

    fun updateScanState(keepWhenDark: Boolean) = setThreadsFlag(keepWhenDark)

    /**
     * ERROR_DISPLAY_DELAY is in milliseconds for postDelayed; ERROR_CODE_4000 is the response code
     * that opens ResultErrorActivity.
     */
    companion object {
        private const val ERROR_DISPLAY_DELAY = 50L
        private const val ERROR_CODE_4000 = 4000
    }
}
