/*
 * Robolectric tests that build the about screen and the result-error screen on the local JVM, then
 * check the text each one shows and where its controls lead. Each test runs an activity through
 * setup (create, start, resume), clicks views by id, and reads the intents it started from the
 * shadow activity, so no device or emulator is needed.
 */
package com.hd.qrcode.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.about.HDAboutActivity;
import com.hd.qrcode.app.decode.activity.ResultErrorActivity;
import com.hd.qrcode.common.webview.HunDunWebVewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen from the drawer, and the verification error screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndErrorScreensTest {
    /**
     * Application from the Robolectric environment, used to read resources and the package info
     * that the about screen's text is compared against.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsNameAndVersionAndLinksOpenTheWebView() throws Exception {
        HDAboutActivity a = Robolectric.buildActivity(HDAboutActivity.class).setup().get();
        // The expected version is read from the package manager at test time, and the test expects
        // a null versionName to be shown as empty text.
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        assertEquals(ctx.getString(R.string.app_name), text(a, R.id.tv_name));
        assertEquals(version == null ? "" : version, text(a, R.id.tv_version));

        a.findViewById(R.id.tv_protocol).performClick();
        // getNextStartedActivity takes the oldest started intent that has not yet been read, so
        // each click is checked right after it is made. The protocol link is expected to open the
        // web view activity and pass its address in the url extra.
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(HunDunWebVewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://m.vendor.example/PrivacyAgreement", privacy.getStringExtra("url"));
        a.findViewById(R.id.tv_protocol1).performClick();
        assertEquals("http://m.vendor.example/USerAgreement", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultErrorShowsTheMessageOfItsStyle() {
        // The style extra selects what the screen shows. With 401 the message is expected in
        // tv_info. With 302, further down, tv_info is expected to be hidden and the text to appear
        // in tv_sub_info instead.
        ResultErrorActivity notHd = Robolectric.buildActivity(ResultErrorActivity.class,
                new Intent(ctx, ResultErrorActivity.class).putExtra("style", 401)).setup().get();
        assertEquals("认准混盾码页", text(notHd, R.id.tv_info));

        ResultErrorActivity inactive = Robolectric.buildActivity(ResultErrorActivity.class,
                new Intent(ctx, ResultErrorActivity.class).putExtra("style", 302)).setup().get();
        assertEquals(View.GONE, inactive.findViewById(R.id.tv_info).getVisibility());
        assertEquals("码未激活", text(inactive, R.id.tv_sub_info));
        inactive.findViewById(R.id.img_back).performClick();
        assertTrue(inactive.isFinishing());
    }

    /**
     * Reads a view's text as a plain String. It throws ClassCastException if the id is not a
     * TextView, and NullPointerException if the layout has no view with that id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
