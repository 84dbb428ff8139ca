/*
 * Runs SplashActivity twice on the same shared preferences to show that the agreement is asked
 * only once. wait() advances the main looper's clock, so delayed posts run without real sleeping.
 * The disagree test checks that closing the app leaves showProtocol at its default.
 */
package com.hd.qrcode.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.home.HDHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.util.AppUtils;

/** Job 2: the launcher shows the first-run agreement; agreeing is kept, so the next start goes straight home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshPreferences() {
        AppUtils.sharedPreferences = null; // the cached prefs of an earlier test's Application
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void agreeingIsSavedAndOpensHomeAndTheSecondStartSkipsTheAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_protocol).getVisibility());
        // A full second passes without an answer, and nothing is started in that time.
        wait(1000);
        assertNull(shadowOf(splash).getNextStartedActivity()); // waits for the user's answer

        splash.findViewById(R.id.tv_agree).performClick();
        // 100 ms of looper time lets the navigation posted after agreeing run.
        wait(100);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HDHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // showProtocol defaults to true when absent, so false here means that agreeing wrote it.
        assertFalse(splash.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("showProtocol", true));

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the agreement saved, the second start hides the panel and needs only 10 ms to move
        // on.
        assertEquals(View.GONE, second.findViewById(R.id.ll_protocol).getVisibility());
        wait(10);
        assertEquals(HDHomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void disagreeingClosesTheAppWithoutSaving() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_no_agree).performClick();
        // Even after a second nothing is started, and showProtocol is still the default true, so
        // disagreeing wrote nothing.
        wait(1000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("showProtocol", true));
    }
}
