/*
 * Robolectric tests for the debug configuration screen. One test fills the screen's form with a
 * local test server's address, checks the static settings the form writes, and checks that the
 * camera screen opens after that. The other tests check where two buttons lead. Because the form
 * writes process-wide static fields, the first test saves them before it starts and restores them
 * in finally, so later tests in the same JVM see the old values.
 */
package com.hd.qrcode.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.camera.touch.Camera2Helper;
import app.check.BlurCheck;
import app.config.RetryConfig;
import app.camera.ui.LightSensorListener;
import app.network.HdNetwork;
import app.qrcode.adjust.ScanFlags;
import app.verify.api.VerifyCodeApi;

import com.cstlcn.hdcode.R;
import com.example.scankitdemo.DefinedActivity;
import com.hd.qrcode.app.MyApplication;
import com.hd.qrcode.app.SelectActivity;
import com.hd.qrcode.app.camera.Camera2Activity;
import com.hd.qrcode.common.webview.HunDunWebVewActivity;

import hdserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug configurator from the drawer's custom entry. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void customServerPresetWritesTheFormAndOpensTheCamera() throws Exception {
        // Port 0 lets the system choose a free port, and url() then gives the loopback address
        // that is typed into the form.
        StubServer server = StubServer.start(0);
        // Copies of the statics that finally restores, taken before the screen is built, so they
        // hold the values from before the test.
        String baseUrl = HdNetwork.baseUrl, testServerUrl = HdNetwork.testServerUrl;
        int dark = LightSensorListener.darkThreshold, retries = RetryConfig.maxRetries, gray = BlurCheck.defaultGrayVarThreshold;
        boolean ml = ScanFlags.mlEnabled;
        HdNetwork api = VerifyCodeApi.apiConfig;
        try {
            SelectActivity a = Robolectric.buildActivity(SelectActivity.class).setup().get();
            ((RadioButton) a.findViewById(R.id.rb_cj)).setChecked(true);
            // Checking the rb_cj radio button is expected to switch the application into warehouse
            // mode at once, before any button is pressed.
            assertTrue(MyApplication.isWarehouseMode);
            ((EditText) a.findViewById(R.id.et_url_custom)).setText(server.url());
            ((EditText) a.findViewById(R.id.tv_gray)).setText(""); // an empty number: the form stays
            // With the gray field empty, pressing the button is expected to start nothing, so the
            // shadow has no started intent queued.
            a.findViewById(R.id.btn_test).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            ((EditText) a.findViewById(R.id.tv_gray)).setText("1700");

            // A second press, now with a valid number. Afterwards the typed values, and defaults
            // the form sets itself such as three retries and a zoom of 30, are expected in the
            // static settings.
            a.findViewById(R.id.btn_test).performClick();

            assertEquals(server.url(), HdNetwork.baseUrl);
            assertEquals(3, RetryConfig.maxRetries);
            assertEquals(1700, BlurCheck.defaultGrayVarThreshold);
            assertEquals(30f, Camera2Helper.defaultZoom, 0.01f);
            // The camera screen is expected to start only after the settings have been written.
            assertEquals(Camera2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally { // the form writes process-wide settings: put back those other screens read
            // This runs even when an assertion fails, so a failed run still frees the server's
            // port and resets the statics for the next test.
            server.stop();
            HdNetwork.baseUrl = baseUrl;
            HdNetwork.testServerUrl = testServerUrl;
            VerifyCodeApi.apiConfig = api;
            LightSensorListener.darkThreshold = dark;
            RetryConfig.maxRetries = retries;
            ScanFlags.mlEnabled = ml;
            BlurCheck.defaultGrayVarThreshold = gray;
            MyApplication.isWarehouseMode = false;
        }
    }

    @Test
    public void huaweiButtonOpensTheScanKitScreenAndBackReturns() {
        SelectActivity a = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // The button is expected to start an intent that carries decode_mode 333.
        a.findViewById(R.id.btn_hw).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(333, next.getIntExtra("decode_mode", 0));
        // Declared in the manifest, so startActivity on a device finds it.
        assertEquals(1, a.getPackageManager().queryIntentActivities(next, 0).size());
        // The same intent is used to build the target activity directly, which is expected to show
        // the decode_mode at the end of its only text view.
        DefinedActivity kit = Robolectric.buildActivity(DefinedActivity.class, next).setup().get();
        // The first child of the content frame is the view that the activity passed to
        // setContentView.
        TextView line = (TextView) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(line.getText().toString().endsWith("333"));
        // A plain Activity's onBackPressed finishes it by default, so no handler of its own is
        // needed.
        kit.onBackPressed();
        assertTrue(kit.isFinishing());
    }

    @Test
    public void webViewButtonOpensTheWebView() {
        SelectActivity a = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // The web view button is expected to open the shared web view activity, with a fixed page
        // address in the url extra.
        a.findViewById(R.id.btn_webview).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HunDunWebVewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://video-site.example/video.html", next.getStringExtra("url"));
    }
}
