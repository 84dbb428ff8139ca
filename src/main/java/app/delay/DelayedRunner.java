/*
 * Counts ticks on the main looper one second apart and calls the callback's onFinish after
 * maxCount ticks, or onCancel when cancelled while running. The runnable reposts itself until the
 * count is reached, then resets the count and the running flag.
 */
package app.delay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class DelayedRunner {
    public DelayedRunner(int maxCount, DelayedCallback callback) {
        this.maxCount = maxCount;
        this.callback = callback;
    }

    /**
     * The constructor's value replaces this default, since field initializers run before the
     * constructor body.
     */
    public int maxCount = 5;
    public int count = 0;
    public boolean running = false;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            Log.d("HandleAndPostDelayed", "HandleAndPostDelayed");
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };


    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            count += 1;
            // With maxCount 3, runs one and two repost, and run three fires onFinish two seconds
            // after the first run.
            if (count >= maxCount) {
                running = false;
                count = 0;
                // 回调
                if (callback != null)
                    callback.onFinish();
            } else {
                handler.postDelayed(this, 1000); // 1 s 后执行
            }
        }
    };

    public DelayedCallback callback;


    public void cancel() {
        if (!running) {
            return;
        }
        running = false;
        count = maxCount;
        // Removing the pending tick stops the chain, so onFinish cannot follow onCancel.
        handler.removeCallbacks(tickRunnable);
        if (callback != null)
            callback.onCancel();
    }
}
