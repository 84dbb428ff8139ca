/*
 * Resolves the app ID once: keeps a set AppInfo.appId, else reads the manifest meta-data string,
 * trims and validates it, stores it in AppInfo and saves it.
 */
package app.appid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import app.info.AppInfo;
import app.util.AppIdPattern;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppIdLoader {
    public static void loadAppId(Context context) {
        String id = AppInfo.appId;
        // A non-empty ID already held skips the manifest lookup and all checks.
        if (! TextUtils.isEmpty(id)) {
            return;
        }

        id = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing application info or meta-data only shows a toast and returns, leaving
            // AppInfo.appId unset.
            if (info == null) {
                Toast.makeText(context, "App ID is not set", Toast.LENGTH_SHORT).show();
                return;
            }

            Bundle data = info.metaData;
            if (data == null) {
                Toast.makeText(context, "App ID is not set", Toast.LENGTH_SHORT).show();
                return;
            }

            id = data.getString("PGYER_APPID");
        }
        catch ( PackageManager.NameNotFoundException e ) {
            // A missing package is only logged; the null id then fails the empty check below.
            e.printStackTrace();
        }

        Pattern pattern = AppIdPattern.pattern;
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("App ID must not be null or empty.");
        }

        // Trimmed first, so padding spaces don't count toward the 32 characters; matches() needs
        // the whole ID to fit.
        id = id.trim();
        Matcher matcher = AppIdPattern.pattern.matcher(id);
        if (id.length() != 32) {
            throw new IllegalArgumentException("App ID length must be 32 characters.");
        }
        if (! matcher.matches()) {
            throw new IllegalArgumentException("App ID must match regex pattern /[0-9a-f]+/i");
        }

        AppInfo.appId = id;
        AppInfo.saveAppId(context);
    }
}
