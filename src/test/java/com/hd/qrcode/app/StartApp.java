/*
 * Makes no assertions: start() walks the app's first two screens and prints what each shows, for
 * reading in the test output. It starts a StubServer and points three service addresses at it. It
 * then launches SplashActivity with the package's launch intent, clicks agree if that view is
 * shown, and builds whichever activity the splash starts next. show() and collect() gather the
 * text of every shown, non-empty TextView, walking the view tree depth first.
 */
package com.hd.qrcode.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;

import app.network.HdNetwork;
import hdserver.StubServer;
import lib.sdk.task.TaskRunner;
import rpc.core.proxy.InterceptorRegistry;

/**
 * The start: Robolectric creates the Application from the manifest and launches the launcher; the
 * agreement is accepted the way a user does it, then the screen that opens is launched in turn. The
 * server stand-in runs beside it, and the app's own settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        // url() supplies the one address used by all three settings below.
        String url = StubServer.start(0).url();
        HdNetwork.baseUrl = url;
        TaskRunner.serviceUrl = url;
        // The RPC registry keeps its own domain, so it has to be set in addition to the two static
        // URLs.
        InterceptorRegistry.getInstance(RuntimeEnvironment.getApplication()).config.domainUrl = url;
        System.out.println("server stand-in: " + url);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash);
        View agree = splash.findViewById(R.id.tv_agree);
        // isShown is false when the agreement panel is hidden, as on a start after agreeing, and
        // then no click is made.
        if (agree.isShown()) {
            System.out.println("pressing: " + ((TextView) agree).getText());
            agree.performClick();
        }
        // 200 ms of looper time lets the navigation posted after the click run before the started
        // intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("next: " + (next == null ? "none" : next.getComponent().getClassName()));
        if (next != null) {
            // The next activity is built with the very intent the splash started, so it receives
            // the same extras.
            show(Robolectric.buildActivity(activityClass(next), next).setup().get());
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("shown: " + activity.getClass().getName() + " " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown also requires every ancestor to be visible, so text inside hidden panels is left
        // out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("[").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named in the intent's component; a name missing from the classpath
            // becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
