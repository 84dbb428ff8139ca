package com.hd.qrcode.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The start: the host's part. Robolectric creates the Application from the manifest and launches the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("shown: " + splash.getClass().getName());
        android.content.Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("next: " + (next == null ? "none" : next.getComponent().getClassName()));
    }
}
