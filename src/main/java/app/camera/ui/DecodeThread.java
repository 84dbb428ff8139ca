/*
 * Runs one background decode loop. Producers call enqueue with bitmap requests, and run takes them
 * from a bounded queue, passes each to a decoder chosen at construction and reports the outcome
 * through a ScanCallback. The light sensor's shared dark check gates both ends and drops frames in
 * the dark unless keepWhenDark is set. Bitmaps are recycled here when dropped, skipped or decoded,
 * so callers should not use a bitmap after enqueueing it. A request flagged isDestroy ends the
 * loop.
 */
package app.camera.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.base.DecodeConfigData;
import app.network.JsonRequests;
import app.qrcode.adjust.AdjustProcessor;
import app.config.RetryConfig;
import app.scan.callback.CvDecoder;
import app.scan.callback.DecoderBase;
import app.scan.callback.EngineDecoder;
import app.scan.callback.ReflectiveDecoder;
import app.scan.callback.ScanCallback;
import app.scan.callback.ScanState;
import app.util.AppUtils;
import com.hd.qrcode.common.adjust.HDAdjustData;
import com.hd.qrcode.common.adjust.HDLightData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class DecodeThread extends Thread {
    public Activity activity;
    /**
     * When null, results are discarded, but the bitmap is still recycled after decoding.
     */
    public ScanCallback resultListener;
    /**
     * Passed unchanged to every decode call.
     */
    public List<DecodeConfigData> dataList;
    /**
     * Volatile so that a change made from another thread is seen by the loop; while true, queued
     * frames are recycled without being decoded.
     */
    public volatile boolean stopped = false;
    public DecoderBase decoder;
    /**
     * When true, frames are queued and decoded even while the light sensor reports dark.
     */
    public boolean keepWhenDark;

    public DecodeThread(Activity activity, ScanCallback resultListener, boolean fastMode) {
        activity.getExternalFilesDir("images2").getAbsolutePath();
        this.activity = activity;
        this.resultListener = resultListener;
        // Decoder choice: fastMode forces method 3 (EngineDecoder). Otherwise
        // RetryConfig.maxRetries picks it: 4 or 5 gives CvDecoder and any other value gives
        // ReflectiveDecoder. Example: fastMode false with maxRetries 4 gives CvDecoder.
        int decodeMethod = RetryConfig.maxRetries;
        if (fastMode) {
            decodeMethod = 3;
        }
        if (decodeMethod == 3) {
            decoder = new EngineDecoder(activity);

        } else if (decodeMethod == 4 || decodeMethod == 5) {
            decoder = new CvDecoder(activity);


        } else {
            decoder = new ReflectiveDecoder(activity);
        }


    }

    /**
     * Never blocks, because offer does not wait, so a producer is not held up by a slow decoder.
     */
    public void enqueue(DecodeRequest request) {
        // frames are dropped while it is too dark; a destroy request is always queued
        if (LightSensorListener.isDark() && !keepWhenDark && !request.isDestroy) {
            Bitmap bmp = request.bitmap;
            if (bmp != null) {
                bmp.recycle();
            }
            return;
        }
        // offer returns false instead of waiting when all 128 slots are full.
        boolean offered = queue.offer(request);

        int size = queue.size();
        // Example: with 128 requests waiting, a new frame evicts the head, which is the oldest
        // because the queue is FIFO. The evicted frame's bitmap is recycled and the new frame
        // takes the freed slot.
        if (!offered) {
            // queue is full: drop the oldest frame
            DecodeRequest r = queue.remove();
            if (r != null) {
                Bitmap bmp = r.bitmap;
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            queue.offer(request);

        }

    }

    /**
     * The capacity of 128 bounds how many bitmaps wait in memory. The queue is shared by producers
     * calling enqueue, by this thread, and by ClearQueueTask, which drains it directly.
     */
    public volatile ArrayBlockingQueue<DecodeRequest> queue = new ArrayBlockingQueue<>(128);

    @Override
    public void run() {
        // Loops until a destroy request arrives or take yields no request.
        while (true) {
            DecodeRequest request = null;
            try {
                // take blocks until a request is available; if the thread is interrupted, request
                // stays null and the else branch below ends the loop.
                request = queue.take();
            } catch (InterruptedException e) {
            }
            if (request != null) {
                if (request.isDestroy)
                    break;
                else {
                    Bitmap bmp = request.bitmap;
                    // A non-destroy request with no bitmap is skipped.
                    if (bmp == null) {
                        continue;
                    }
                    // Stopped or dark frames are recycled and skipped, so the queue keeps draining
                    // without any decode work.
                    if (stopped) {
                        bmp.recycle();
                        continue;
                    }
                    // Checked again here because the light may have dropped after the frame was
                    // queued.
                    if (LightSensorListener.isDark() && !keepWhenDark) {
                        bmp.recycle();
                        continue;
                    }
                    // Publishes the current light reading to AdjustProcessor's static threshold
                    // before this decode.
                    AdjustProcessor.threshold = LightSensorListener.lightLevel;
                    // The request's trace flag sets the decoder's fastMode for this frame.
                    decoder.fastMode = request.isTrace;
                    // The result's decodeSuccess picks the branch below; on success, a web page
                    // link, then trace mode, then verify mode are checked in that order.
                    HDAdjustData dataIn = decoder.decode(activity, bmp, dataList);

                    boolean isTrace = request.isTrace;

                    if (resultListener != null) {
                        if (dataIn.decodeSuccess) {
                            if (dataIn.hasWebView()) {

                                // A decoded page link goes only to onMessage and skips the other
                                // callbacks.
                                resultListener.onMessage(dataIn.webViewUrl);
                            } else if (isTrace) {
                                // 溯源模式

                                AppUtils.buildUrl("http://scan.example"
                                        , "media/brige/sy.html",
                                        dataIn.verifyCodeData.qrcodeDecoded);

                                // In trace mode, the code's border rect is reported first, then
                                // the verify-code data is handed to canSave.
                                resultListener.onCropRectChanged(dataIn.decodeBorderRect);

                                ScanState scanState = new ScanState();
                                scanState.verifyCode = dataIn.verifyCodeData;
                                resultListener.canSave(scanState);

                            } else {
                                // 验证模式
                                int codeType = JsonRequests.codeType;
                                // Verify mode with a successful crop: the saved crop, plus a
                                // second crop when its path is non-empty, becomes the file list.
                                if (dataIn.cropSuccess) {
                                    ScanState scanState = new ScanState();
                                    ArrayList<File> files = new ArrayList<>();
                                    files.add(new File(dataIn.saveFilePath));
                                    if (!TextUtils.isEmpty(dataIn.saveFilePath1)) {
                                        files.add(new File(dataIn.saveFilePath1));
                                    }
                                    scanState.verifyCode = dataIn.verifyCodeData;
                                    // scanState.verifyCode references dataIn.verifyCodeData, so
                                    // these writes also change the decoder's result object.
                                    scanState.verifyCode.files = files;
                                    scanState.verifyCode.srcSaveFilePath = dataIn.saveSrcFilePath;
                                    // isChecked is true when any of isB02, isB03 or isVersion2
                                    // holds; isLocked mirrors isV2.
                                    scanState.isChecked = dataIn.isB02() ||
                                            dataIn.isB03() ||
                                            dataIn.isVersion2()
                                            ;
                                    scanState.isLocked = dataIn.isV2;
                                    HDLightData lightData = dataIn.lightData;
                                    // Light data flagged as not light goes to onDataReceived in
                                    // place of the crop rect and isReady.
                                    if (lightData != null && !lightData.isLight) {
                                        resultListener.onDataReceived(lightData);
                                    } else {
                                        resultListener.onCropRectChanged(dataIn.decodeBorderRect);
                                        resultListener.isReady(scanState);
                                    }
                                } else {
                                    ScanState scanState = new ScanState();
                                    scanState.verifyCode = dataIn.verifyCodeData;
                                    // On a failed crop, style 1005 also triggers isEnabled before
                                    // the light check and onResult.
                                    if (1005 == dataIn.style) {
                                        resultListener.isEnabled(scanState);
                                    }
                                    HDLightData lightData = dataIn.lightData;
                                    if (lightData != null && !lightData.isLight) {
                                        resultListener.onDataReceived(lightData);

                                    } else {
                                        // onResult receives the style code with an empty message.
                                        resultListener.onResult(dataIn.style, "", dataIn.isV2);
                                    }
                                }
                            }
                        } else {
                            // 识别失败
                            if (dataIn.zoomValue > 1) {
                                // Decode failed: a zoomValue above 1, such as 1.5, closes through
                                // onClose. Otherwise isEnabled fires for every style except 5004,
                                // and then onResult fires.
                                resultListener.onClose();
                            } else {
                                ScanState scanState = new ScanState();
                                scanState.verifyCode = dataIn.verifyCodeData;
                                if (5004 != dataIn.style) {
                                    resultListener.isEnabled(scanState);
                                }
                                resultListener.onResult(dataIn.style, "", dataIn.isV2);
                            }
                        }
                    }

                    // Recycled after the callbacks, whichever branch ran.
                    bmp.recycle();
                }
            } else {
                // take never returns null, so a null request means the take was interrupted, and
                // that ends the thread.
                break;
            }
        }
    }
}
