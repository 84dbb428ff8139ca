package app.logging;

import android.util.Log;

public class LogcatPrinter implements c.k.a.e_2 {
    @Override
    public void a(int priority, String tag, String message) {
        // Writes each message to logcat with the caller's priority and tag unchanged.
        Log.println(priority, tag, message);
    }

}
