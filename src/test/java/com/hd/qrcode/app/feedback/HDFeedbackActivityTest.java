/*
 * Exercises the feedback form against a fresh stub server in each test. choose opens the
 * add-picture dialog and picks camera or album, answering a permission request on first use;
 * deliver hands the activity result back and waits for the new picture's tile. The tests check
 * uploads, tile delete, the preview launch on the tapped picture, and the local and server
 * refusals on submit before one report is stored. waitFor and waitForDialog poll with virtual
 * main-looper time plus real sleeps.
 */
package com.hd.qrcode.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import com.cstlcn.hdcode.R;
import com.fennenex.preview.SimpleImagePreviewActivity;

import hdserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rpc.core.ProxyCache;
import rpc.core.proxy.InterceptorRegistry;

/** The feedback form against the server stand-in: pictures, delete, preview, submit and its checks. */
@RunWith(RobolectricTestRunner.class)
public class HDFeedbackActivityTest {
    /**
     * A new server for each test, so uploads and questions start empty.
     */
    private StubServer server;
    private HDFeedbackActivity activity;
    /**
     * The picture grid; the code treats its last child as the add tile.
     */
    private RecyclerView pics;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots from the first test's temporary folders: forget them
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start(0);
        // The app's own RPC setting, pointed at the stand-in; proxies built for an earlier server go.
        InterceptorRegistry.getInstance(RuntimeEnvironment.getApplication()).config.domainUrl = server.url();
        ProxyCache.cache.clear();
        // setup() runs the whole create, start, resume and visible sequence.
        activity = Robolectric.buildActivity(HDFeedbackActivity.class).setup().get();
        pics = activity.findViewById(R.id.rv_pic_select);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 15 real seconds, giving the main looper 20 ms of virtual time each round;
     * the final assert fails the test if the condition never held.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Taps the add tile and a row of the dialog (0 camera, 1 album), answers the permission asked
     * on the first use, and returns what the row started.
     */
    private Intent choose(int row) {
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        rows.getChildAt(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // On first use the row asks for a permission instead of starting its intent; granting it
        // and replaying onRequestPermissionsResult with zeros (PERMISSION_GRANTED) lets the row
        // start its real intent.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started.intent;
    }

    /** Returns the result to the form and waits for the uploaded picture's tile. */
    private void deliver(Intent request, Intent result) throws InterruptedException {
        // The wait counts both adapter items and laid-out children, so it also covers the layout
        // pass.
        int before = pics.getAdapter().getItemCount();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        waitFor(() -> pics.getAdapter().getItemCount() == before + 1 && pics.getChildCount() == before + 1);
    }

    private String pickFromGallery(String name) throws Exception {
        File picture = new File(activity.getCacheDir(), name);
        writePicture(picture);
        Intent pick = choose(1); // "从相册选择"
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        deliver(pick, new Intent().setData(Uri.fromFile(picture)));
        // The absolute path is returned so it can be compared with the list the preview receives.
        return picture.getAbsolutePath();
    }

    @Test
    public void cameraPhotoWithoutThumbnailIsReadFromTheCaptureFile() throws Exception {
        Intent capture = choose(0); // "拍摄"
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A capture file that cannot be opened adds no picture
        new File(activity.getExternalCacheDir(), "caches/wvimage/output_image.jpg").delete();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Only the add tile is left, so nothing was added.
        assertEquals(1, pics.getAdapter().getItemCount());
        capture = choose(0);
        // Writes the file that the capture would have written; the empty result intent carries no
        // thumbnail, so the picture has to come from this file.
        writePicture(new File(activity.getExternalCacheDir(), "caches/wvimage/output_image.jpg"));
        deliver(capture, new Intent());
        assertEquals(1, server.uploads.size());
        // Exactly one upload, and it has content.
        assertTrue(server.uploads.values().iterator().next().bytes.length > 0);
    }

    @Test
    public void galleryPickUploadsAndDeleteRemovesTheTile() throws Exception {
        pickFromGallery("one.png");
        assertEquals(1, server.uploads.size());
        // After one pick, tile 0 is the picture with its delete badge and tile 1 is the add tile.
        assertEquals(View.VISIBLE, pics.getChildAt(0).findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.VISIBLE, pics.getChildAt(1).findViewById(R.id.tv_add).getVisibility());

        pics.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // Deleting must remove the upload on the server as well as the tile.
        waitFor(() -> server.uploads.isEmpty() && pics.getAdapter().getItemCount() == 1 && pics.getChildCount() == 1);
        assertEquals(View.VISIBLE, pics.getChildAt(0).findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void tappingATileOpensThePreviewOnThatPicture() throws Exception {
        String first = pickFromGallery("first.png");
        String second = pickFromGallery("second.png");
        // Taps the second picture's tile.
        pics.getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> data = preview.getStringArrayListExtra("data");
        // The preview receives every picture path, in pick order.
        assertEquals(2, data.size());
        assertEquals(first, data.get(0));
        assertEquals(second, data.get(1));

        SimpleImagePreviewActivity previewActivity =
                Robolectric.buildActivity(SimpleImagePreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager opens on the tapped picture, index 1.
        assertEquals(1, ((ViewPager2) previewActivity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    private void waitForDialog(String text) throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog without a message view counts as not shown yet.
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return message != null && d.isShowing() && message.getText().toString().contains(text);
        });
    }

    @Test
    public void submitShowsTheServersRefusalThenSendsTheReport() throws Exception {
        ((EditText) activity.findViewById(R.id.et_contact)).setText("13800000000");
        // Opens the category list; child 1 is chosen, and it is sent as question_classify "1".
        activity.findViewById(R.id.li_category).performClick();
        ((android.view.ViewGroup) activity.findViewById(R.id.li_category_list)).getChildAt(1).performClick();
        // Without a description the server refuses; its message reaches the dialog through onError.
        activity.findViewById(R.id.tv_commit).performClick();
        // The dialog shows the server's message, which names the missing question_describe field.
        waitForDialog("question_describe");
        // A refused submit stores nothing.
        assertTrue(server.questions.isEmpty());

        ((EditText) activity.findViewById(R.id.et_describe)).setText("扫码没有反应");
        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> server.questions.size() == 1);
        assertEquals("1", server.questions.get(0).get("question_classify"));
        assertEquals("13800000000", server.questions.get(0).get("contact"));
        waitForDialog("问题反馈成功");
    }

    @Test
    public void submitWithoutContactShowsTheCheckMessage() {
        activity.findViewById(R.id.tv_commit).performClick();
        // This check is asserted right after the click, with no wait, and nothing reaches the
        // server.
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.questions.isEmpty());
    }
}
