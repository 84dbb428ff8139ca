/*
 * Holds the latest battery percentage and plug state in static fields. A BatteryReceiver fills
 * them from each battery broadcast, and unregister detaches whatever receiver is stored.
 */
package app.appid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Keeps the latest battery state for the start-up report. */
public class BatteryMonitorHolder {
    public static BroadcastReceiver receiver;
    public static boolean registered;
    public static int level = -1;
    public static boolean charging;

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the raw level to a percent. For example, level 50 with scale 200 gives 25. A
            // scale of 0 or less falls back to 100, and a missing level gives -1.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100);
            charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
    }

    public static void unregister(Context context) {
        if (registered && receiver != null) {
            try {
                // The platform throws IllegalArgumentException for a receiver that this context
                // does not have registered.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The fields are reset even when the unregister call fails, so a second unregister does
        // nothing.
        receiver = null;
        registered = false;
    }
}
