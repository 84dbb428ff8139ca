/*
 * Checks the home screen: the version label, the scan button starting Camera2Activity with no
 * decode extra, and each drawer entry starting its screen, which is then built to confirm it
 * starts. The scan click also sets the network base URL, the RPC domain and the check switches,
 * and the test reads these back; the @After method puts the switches back.
 */
package com.hd.qrcode.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.SelectActivity;
import com.hd.qrcode.app.about.HDAboutActivity;
import com.hd.qrcode.app.brand.PhoneBrandActivity;
import com.hd.qrcode.app.camera.Camera2Activity;
import com.hd.qrcode.app.setting.HDSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.check.QrCheckDispatcher;
import app.check.QuiverCheck;
import app.qrcode.adjust.ScanFlags;
import hdserver.StubServer;
import app.network.HdNetwork;
import rpc.core.proxy.InterceptorRegistry;

/** Job 3: the home screen shows the version, its scan button opens the camera in verify mode, its drawer opens the other screens. */
@RunWith(RobolectricTestRunner.class)
public class HDHomeActivityTest {

    @After
    public void restoreScanSwitches() { // the clicks set process-wide scan switches; later tests expect the defaults
        ScanFlags.adjustEnabled = ScanFlags.tipEnabled = ScanFlags.focusCheckEnabled = ScanFlags.previewCheckEnabled = true;
        ScanFlags.decodeOnly = false;
        QuiverCheck.quiverThreshold = 45;
        QrCheckDispatcher.cvLoaded = QrCheckDispatcher.checkEnabled = QrCheckDispatcher.logEnabled = false;
    }

    @Test
    public void showsVersionAndScanOpensTheCameraInVerifyMode() {
        HDHomeActivity home = Robolectric.buildActivity(HDHomeActivity.class).setup().get();
        assertEquals("1.0", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());

        home.findViewById(R.id.img_home_scan).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(Camera2Activity.class.getName(), camera.getComponent().getClassName());
        // Verify mode is chosen by leaving the decode extra out entirely.
        assertFalse(camera.hasExtra("decode"));
        assertTrue(HdNetwork.baseUrl.startsWith("https://"));
        // The RPC layer points at the same base URL as the HTTP client.
        assertEquals(HdNetwork.baseUrl, InterceptorRegistry.getInstance(home).config.domainUrl);
        assertTrue(QrCheckDispatcher.cvLoaded && QrCheckDispatcher.checkEnabled);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        HDHomeActivity home = Robolectric.buildActivity(HDHomeActivity.class).setup().get();
        StubServer server = StubServer.start(0); // the screens load from the server the app is pointed at
        // Set after setup, so only the screens opened from the drawer use this server.
        HdNetwork.baseUrl = server.url();
        InterceptorRegistry.getInstance(home).config.domainUrl = server.url();
        // img_set opens the drawer.
        home.findViewById(R.id.img_set).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: run the slide's frames by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's slide by one step each frame; 60 frames of 16 ms
            // cover about a second.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.tv_decode_util).performClick();
        Intent decode = shadowOf(home).getNextStartedActivity();
        assertEquals(Camera2Activity.class.getName(), decode.getComponent().getClassName());
        // The decode tool entry opens the same camera screen, with decode set to true.
        assertTrue(decode.getBooleanExtra("decode", false));

        int[] entries = {R.id.tv_compatibility, R.id.tv_setting, R.id.tv_about, R.id.tv_custom};
        // Paired with entries by index.
        Class<?>[] screens = {PhoneBrandActivity.class, HDSettingActivity.class, HDAboutActivity.class, SelectActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
        }
        server.stop();
    }
}
