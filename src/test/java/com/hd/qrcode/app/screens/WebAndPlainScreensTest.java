/*
 * Robolectric tests for the web view screens and two plain screens. Each test builds the activity,
 * checks what it loaded or showed, and then goes back, by the back image or by the system back
 * key, to see it finish. The web view test also calls the installed WebViewClient directly, to
 * check that links followed inside a page are left to the WebView.
 */
package com.hd.qrcode.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.setting.HDSettingActivity;
import com.hd.qrcode.app.tutorial.HDTutorialActivity;
import com.hd.qrcode.app.webview.HDErrorWebViewActivity;
import com.hd.qrcode.common.webview.HunDunWebVewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The web view screen, and the settings and tutorial screens, each with its back button. */
@RunWith(RobolectricTestRunner.class)
public class WebAndPlainScreensTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void webViewLoadsTheUrlOnceAndBackFinishes() {
        // Robolectric's shadow WebView records the address passed to loadUrl without fetching it,
        // so no server has to listen on this port.
        Intent intent = new Intent(ctx, HunDunWebVewActivity.class).putExtra("url", "http://127.0.0.1:9/page.html");
        HunDunWebVewActivity a = Robolectric.buildActivity(HunDunWebVewActivity.class, intent).setup().get();
        WebView webView = a.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:9/page.html", shadowOf(webView).getLastLoadedUrl());

        // A link followed inside the page is left to the WebView: not loaded a second time here.
        WebResourceRequest link = new WebResourceRequest() {
            // A minimal request for a main-frame GET with a user gesture. The other methods return
            // fixed values only to complete the interface.
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:9/next.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // A false result from shouldOverrideUrlLoading lets the WebView load the link itself.
        // Because the last loaded url is still the first page, the client did not call loadUrl for
        // the link.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals("http://127.0.0.1:9/page.html", shadowOf(webView).getLastLoadedUrl());

        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void errorWebViewBackPressFinishes() {
        Intent intent = new Intent(ctx, HDErrorWebViewActivity.class).putExtra("url", "http://127.0.0.1:9/error.html");
        HDErrorWebViewActivity a = Robolectric.buildActivity(HDErrorWebViewActivity.class, intent).setup().get();
        // titleView is read straight from the activity, and its text colour is expected to match
        // the white colour resource.
        assertEquals(ctx.getColor(R.color.white), a.titleView.getCurrentTextColor());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingAndTutorialBackFinishes() {
        // Both screens use the img_back id, so one loop checks them both, and the simple class
        // name labels any assertion that fails.
        for (Class<? extends Activity> type : new Class[] {HDSettingActivity.class, HDTutorialActivity.class}) {
            Activity a = Robolectric.buildActivity(type).setup().get();
            a.findViewById(R.id.img_back).performClick();
            assertTrue(type.getSimpleName(), a.isFinishing());
        }
    }
}
