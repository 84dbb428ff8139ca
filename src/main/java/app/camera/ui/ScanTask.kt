package app.camera.ui

import android.app.Activity
import app.config.ResponseConfig
import app.scan.callback.ScanState
import app.util.AppUtils
import app.verify.api.VerifyCodeApi
import com.cstlcn.hdcode.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Main verification task that orchestrates code validation.
 *
 * This class starts the verification requests, waits for their results,
 * evaluates them and reports the outcome to the listener or the UI.
 *
 * @param requestDataList List of verification requests to process
 * @param activity Android activity context for UI operations
 * @param maxSize Passed on to the base task
 */
class ScanTask(
    requestDataList: List<ScanState>,
    activity: Activity,
    maxSize: Int
) : BaseVerifyTask(requestDataList, activity, maxSize) {

    /**
     * When true, a successful verification is shown on the UI.
     * When false, only status 200 is reported to the listener.
     */
    var showResult: Boolean = true

    /**
     * Flow: network check, start the requests, poll until enough results are in, classify them,
     * report one outcome, then delete the files of the started requests.
     */
    override fun run() {
        // Pre-verification: Check network connectivity
        if (!AppUtils.isNetworkConnected(activity)) {
            activity.getString(R.string.hd_connect_network)
            showNetworkError(true, "")
            // Early exits end with onFinish; the normal path reports through onStatus, onPoll or a
            // UI task instead.
            listener.onFinish()
            return
        }

        // Calculate minimum success threshold (1 or 2 based on required count)
        val successThreshold = if (requiredCount == 1) 1 else 2

        // Early exit if insufficient requests for verification
        if (requests.size < requiredCount) {
            listener.onFinish()
            return
        }

        // With more than one required result the last request is kept as a spare
        val split = requests.size - 1
        // Example: 3 requests with requiredCount 2 start 2 now and keep the third as spare; with
        // requiredCount 1 all 3 start.
        val countN: Int = if (requiredCount == 1) requests.size else split

        // One shared code for all verification requests of this scan
        val uuid = AppUtils.randomUuid()

        // Create and start the verification requests
        var i = 0
        while (i < countN) {
            val state = requests[i]
            val thread = VerifyCodeTask(activity, state, uuid)
            thread.start()
            threads.add(thread)
            i++
        }

        // Spare request, only used to decide an undecided result
        var threadN: VerifyCodeTask? = null
        if (requests.size > 1) {
            val state = requests[requests.size - 1]
            threadN = VerifyCodeTask(activity, state, uuid)
        }

        // Poll the running requests until enough results are in
        val booleanList = ArrayList<Boolean>()
        val errorList = ArrayList<Int>()
        var errorCode = -1
        var count201 = 0
        var authFailed = false
        // Each pass rebuilds both lists from the requests that are done so far. count201 is not
        // reset between passes, but it is only tested for > 0.
        while (true) {
            val size = threads.size
            booleanList.clear()
            errorList.clear()
            var notice = 0
            for (j in 0 until size) {
                val thread = threads[j]
                if (thread.isDone) {
                    errorList.add(thread.code)
                    booleanList.add(thread.isFinished)
                    if (thread.needsRecheck) {
                        notice++
                    }
                }
            }
            // onCount is reported only once more than one result is in.
            if (booleanList.size > 1) {
                listener.onCount(booleanList.size)
            }
            var flagV = 0
            var count500 = 0
            for (k in 0 until booleanList.size) {
                if (booleanList[k]) {
                    flagV++
                    continue
                }
                val code = errorList[k]
                if (code == 201) {
                    count201++
                    continue
                }
                // 302 or 401 stops polling at once and outranks every other outcome.
                if (code == 302 || code == 401) {
                    errorCode = code
                    authFailed = true
                    break
                }
                if (code == 500) {
                    count500++
                }
            }
            if (authFailed) {
                break
            }
            if (requiredCount > 1) {
                val finishCount = requiredCount - 1
                // With two or more required results, polling ends early once two results agree:
                // two successes, two 500s or two rechecks.
                if (flagV >= successThreshold || count500 >= successThreshold || notice >= successThreshold) {
                    listener.onCount(finishCount)
                    break
                }
            }
            val i3 = requiredCount - 1
            // Example: requiredCount 1 waits for 1 result, requiredCount 3 waits for 2.
            val resultCount = if (requiredCount == 1) requiredCount else i3
            if (booleanList.size >= resultCount) {
                break
            }
            Thread.sleep(10)
        }

        // Counts successes from the last polling pass only; the analysis below walks all started
        // requests again.
        var finishedCount = 0
        for (k in 0 until booleanList.size) {
            if (booleanList[k]) finishedCount++
        }

        var successCount = 0
        var hasAuthError = false
        var recheckCount = 0
        var serverErrorCount = 0
        var timeout = false
        var retry = false
        var informationObject: JSONObject? = null

        // Analyze all request results to determine the overall outcome
        if (finishedCount >= successThreshold) {
            for (thread2 in threads) {
                if (thread2.isFinished) {
                    successCount++
                    val response = thread2.responseJson
                    // A response without a "data" object leaves informationObject null, which
                    // blocks the success outcome even when enough requests succeeded.
                    informationObject = if (response != null) {
                        try {
                            response.getJSONObject("data")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }
                    if (ResponseConfig.useFullResponse) {
                        informationObject = thread2.responseJson
                    }
                } else if (thread2.isRetryableError()) {
                    retry = true
                } else if (thread2.needsRecheck) {
                    recheckCount++
                } else {
                    // 701 stops the scan; counts gathered before it still apply.
                    if (thread2.code == 701) {
                        timeout = true
                        break
                    }
                    if (thread2.code == 401) {
                        hasAuthError = true
                    }
                }
            }
        } else {
            // Here the first retryable, 701 or 401 result ends the scan. A success or a 500 is
            // counted before the retry check runs.
            for (thread2 in threads) {
                if (thread2.isFinished) successCount++
                if (thread2.code == 500) serverErrorCount++
                if (thread2.needsRecheck) recheckCount++
                if (thread2.isRetryableError()) {
                    retry = true
                    break
                }
                if (thread2.code == 701) {
                    timeout = true
                    break
                }
                if (thread2.code == 401) {
                    hasAuthError = true
                    break
                }
            }
        }

        // One result of each kind: let the spare request decide
        if (recheckCount == 1 && successCount == 1 && serverErrorCount == 1 && !retry && requiredCount > 1) {
            threadN?.start()
            while (true) {
                if (threadN != null && threadN.isDone) {
                    if (threadN.isFinished) {
                        successCount++
                        informationObject = if (ResponseConfig.useFullResponse) threadN.responseJson
                            else threadN.responseJson?.optJSONObject("data")
                        break
                    }
                    if (threadN.needsRecheck) {
                        recheckCount++
                        break
                    }
                    if (threadN.code == 500) {
                        serverErrorCount++
                        break
                    }
                    if (threadN.code == 701) {
                        timeout = true
                    }
                    if (threadN.isRetryableError()) {
                        retry = true
                    }
                    break
                }
                Thread.sleep(10)
            }
        }

        listener.onPoll()

        if (successThreshold > 1) Thread.sleep(100)

        // Handle immediate authentication or authorization failures
        if (authFailed) {
            listener.onStatus(errorCode)
            handleErrorCode(errorCode, "")
        } else {
            // Outcomes in priority order: success with data, rechecks, server errors, timeout,
            // 401, any 201, otherwise the decode result dialog with the retry flag.
            val state = requests[0]
            val verifyCodeModel = state.verifyCode

            // Assign the shared code to the verification record
            verifyCodeModel.verify_code = uuid
            val qrcode = verifyCodeModel.qrcodeDecoded

            if (informationObject != null && successCount >= successThreshold) {
                VerifyCodeApi.submitVerifyCode(activity, verifyCodeModel, 1)
                if (showResult) activity.runOnUiThread(OpenWebTask(this, qrcode, informationObject))
                else listener.onStatus(200)
            } else if (recheckCount >= successThreshold) {
                showTimeout()
            } else if (serverErrorCount >= successThreshold) {
                VerifyCodeApi.submitVerifyCode(activity, verifyCodeModel, 0)
                listener.onStatus(500)
                handleErrorCode(500, qrcode)
            } else if (timeout) {
                listener.onStatus(701)
            } else if (hasAuthError) {
                // A 401 found in the analysis is reported as 505; a 401 seen while polling is
                // reported as 401.
                listener.onStatus(505)
            } else if (count201 > 0) {
                listener.onStatus(201)
            } else {
                activity.runOnUiThread(ShowDecodeResultTask(retry, this, qrcode))
            }
        }

        // Cleanup: Remove temporary files
        for (k in 0 until countN) {
            requests[k].verifyCode.deleteFile()
        }
    }
}
