/*
 * Runs the update flow that opening Camera2Activity starts. TaskRunner sends the version check to
 * a StubServer, and the offered version decides the outcome. The screen may show release notes,
 * download the package with a progress dialog and start the installer, ask for install permission,
 * or show nothing. check() waits for TaskRunner's current task and then drains the main looper, so
 * any dialog exists before the assertions run. installed holds this build's versionCode, and each
 * offer is one above or one below it.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.camera.Camera2Activity;
import hdserver.StubServer;
import lib.sdk.task.TaskRunner;

/** Update check and install from the camera screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    StubServer server;
    Activity activity;
    int installed;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots from the first test's temporary folders: forget them
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is reached by reflection and its map is cleared
        // in place.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start(0);
        // serviceUrl is static and is read when the check runs, so it must be set before check()
        // builds the activity.
        TaskRunner.serviceUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        // This installed version, read from the manifest Robolectric loads, is the baseline the
        // offers are compared against.
        installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the camera screen, which runs the check, and waits for the reply to reach the checker. */
    void check() throws Exception {
        activity = Robolectric.buildActivity(Camera2Activity.class).setup().get();
        // get() blocks for up to 10 s on the background check; a timeout throws and fails the
        // test.
        TaskRunner.currentTask.get(10, TimeUnit.SECONDS);
        // The reply reaches the screen through the main looper, so idling runs the code that shows
        // any dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionShowsNotesAndDownloadsAndInstalls() throws Exception {
        // 10 characters repeated 5000 times gives a 50 000-byte package that is compared byte for
        // byte after the download.
        byte[] apk = "apk bytes ".repeat(5000).getBytes();
        server.offerUpdate(installed + 1, "Faster scanning", apk);
        // With install permission granted, confirming the dialog goes straight to download and
        // install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        check();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster scanning", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so that
        // posted progress and the install start can run. install stays null if nothing is started
        // in time.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must have reached 100 and been dismissed before the installer intent
        // was started.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is shared through this FileProvider authority rather than as a file URI.
        assertEquals("com.cstlcn.hdcode.interactProvider", install.getData().getAuthority());
        File saved = new File(InstallUtils.instance.apkPath);
        assertTrue(saved.getPath().startsWith(activity.getExternalCacheDir().getPath()));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Thread.sleep(500); // chmod runs as a process of its own
        // After chmod, the saved file must not be writable by other users.
        assertFalse(Files.getPosixFilePermissions(saved.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void installPermissionDeniedAsksAgain() throws Exception {
        server.offerUpdate(installed + 1, "Faster scanning", new byte[10]);
        // With install permission refused, confirming must first send the user to the
        // unknown-sources setting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        check();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The user returns without granting permission, and the screen must show the
        // hd_allow_install_apk prompt again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hd_allow_install_apk),
                ((TextView) again.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void olderVersionShowsNoDialog() throws Exception {
        // An offer below the installed version must not prompt.
        server.offerUpdate(installed - 1, "Old", new byte[10]);
        check();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noUpdateShowsNoDialog() throws Exception {
        server.noUpdate();
        check();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedCheckShowsNoDialog() throws Exception {
        // A path the server does not serve makes the check fail, and a failed check shows no
        // dialog.
        TaskRunner.serviceUrl = server.url() + "/gone";
        check();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
