/*
 * Opens the preview on one blank picture and waits up to 15 real seconds for the first page's
 * image to load, then drags it straight down. Ten moves, each a thirtieth of the image height and
 * 100 ms apart, must dim the background without closing the screen. Releasing a third of the
 * height below the start must finish the activity.
 */
package com.hd.qrcode.app.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.preview.gallery.PreviewImageView;

import com.cstlcn.hdcode.R;
import com.fennenex.preview.SimpleImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture preview: a picture dragged down fades the background and closes the preview. */
@RunWith(RobolectricTestRunner.class)
public class PreviewDragTest {
    @Test
    public void dragDownFadesAndDismisses() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drag.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> data = new ArrayList<>();
        data.add(picture.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleImagePreviewActivity.class)
                .putStringArrayListExtra("data", data).putExtra("index", 0);
        SimpleImagePreviewActivity activity = Robolectric.buildActivity(SimpleImagePreviewActivity.class, intent).setup().get();
        // ViewPager2's first child is its inner RecyclerView, and page 0 is that RecyclerView's
        // first child.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.view_pager)).getChildAt(0);
        long end = System.currentTimeMillis() + 15000;
        while ((pages.getChildCount() == 0 || ((PreviewImageView) pages.getChildAt(0)).getDrawable() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        PreviewImageView image = (PreviewImageView) pages.getChildAt(0);
        View background = activity.findViewById(R.id.background_view);
        // The drag starts at the centre of the image.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i is i/30 of the height down; with a 900 pixel image the moves go 30 pixels at
            // a time and the last is 300 pixels below the start.
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + i * image.getHeight() / 30f, 0));
        }
        assertTrue(background.getAlpha() < 1f);
        assertFalse(activity.isFinishing());
        // Released at the same third-of-height offset as the last move.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + image.getHeight() / 3f, 0));
        // The idle lets the dismissal run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
