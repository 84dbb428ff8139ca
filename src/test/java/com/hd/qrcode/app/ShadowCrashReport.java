package com.hd.qrcode.app;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the crash-report service under Robolectric: the real SDK reports to its hosts at start,
 * and tests and the start reach no host but this machine. It records the call instead.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {
    public static String appId;

    @Implementation
    protected static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }
}
