package app.info;

import android.content.Context;

/** The app's identity at the update service. */
public class AppInfo {
    /** App id from the manifest's PGYER_APPID, loaded by AppIdLoader. */
    public static String appId;
    /** Key the update service knows the app by: the app id once saved. */
    public static String appKey;

    public static void saveAppId(Context context) {
        appKey = appId;
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putString("appId", appId).apply();
    }
}
