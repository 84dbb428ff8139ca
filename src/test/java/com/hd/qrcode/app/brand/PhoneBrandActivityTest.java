/*
 * Checks PhoneBrandActivity's paged list against one StubServer shared by every test in the class.
 * The server holds 12 seeded models plus the 200 added here, and pages are 200 rows, so the first
 * load gives 200 rows and loading more adds 12. open() builds the activity. await() polls a
 * condition while running the main looper, and pull() feeds nested-scroll calls to HDPullLayout to
 * act as a drag past the list's edge.
 */
package com.hd.qrcode.app.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cstlcn.hdcode.R;
import com.hd.app.rpc.brand.result.BrandResult;
import com.hd.qrcode.app.view.HDPullLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import rpc.core.proxy.InterceptorRegistry;
import hdserver.StubServer;

/** Phone compatibility list against the server stand-in: first page, search, load more, empty row. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBrandActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // 12 seeded models plus 200: page 1 (200 rows) leaves 12 for load more
        for (int i = 1; i <= 200; i++) server.addModel("Test", "T" + i, "TM" + i);
    }

    @Before
    public void pointAtServer() {
        // MyApplication has set up the RPC facades; their domain becomes the stand-in's address
        InterceptorRegistry.getInstance(RuntimeEnvironment.getApplication()).config.domainUrl = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private PhoneBrandActivity activity;
    private RecyclerView list;

    private void open() {
        activity = Robolectric.buildActivity(PhoneBrandActivity.class).setup().get();
        // The RecyclerView is read from HDPullLayout's field, because the id belongs to the pull
        // layout.
        list = ((HDPullLayout) activity.findViewById(R.id.rv_list)).recyclerView;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms real sleep plus 20 ms of looper time, about 10 s. The reply
        // comes back on another thread, and its result then runs through the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never held. The extra 100 ms lets the list lay out its
        // rows, so that view holders exist for them.
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private TextView row(int position, int id) {
        // Only laid-out rows have a view holder, so the position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
    }

    /** A drag the list cannot take any further, handed to the pull layout (dy > 0: up, at the end). */
    private void pull(int dy) {
        HDPullLayout pull = activity.findViewById(R.id.rv_list);
        // The calls follow the nested-scroll order of start, accept, scroll and stop. All of dy is
        // passed as unconsumed, as if the list could take none of it.
        pull.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        pull.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        pull.onNestedScroll(list, 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, new int[2]);
        pull.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH);
    }

    @Test
    public void opensWithFirstPageAndLoadsMore() throws Exception {
        open();
        await(() -> list.getAdapter().getItemCount() == 200);
        // The first row is a seeded HUAWEI model, so the seeded rows come before the added Test
        // models.
        assertEquals("HUAWEI", row(0, R.id.tv_brand).getText().toString());
        assertEquals("Mate 40 Pro", row(0, R.id.tv_model).getText().toString());

        // Scrolling to the last row leaves the list at its end before the upward pull.
        list.scrollToPosition(199);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(2000);
        // 200 + 12 = 212 once load more has returned the remaining rows.
        await(() -> list.getAdapter().getItemCount() == 212);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        open();
        await(() -> list.getAdapter().getItemCount() == 200);
        type("huawei");
        activity.findViewById(R.id.tv_search).performClick();
        // The search matches three seeded models, and the second of them is P40.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("P40", row(1, R.id.tv_model).getText().toString());
    }

    @Test
    public void emptyResultShowsTheEmptyRow() throws Exception {
        open();
        await(() -> list.getAdapter().getItemCount() == 200);
        type("no such phone");
        pull(-2000); // pull to refresh with the typed text
        // An empty result still leaves one row, and that row shows the empty view instead of a
        // brand.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(0, R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, row(0, R.id.tv_brand).getVisibility());
        activity.onResult(new BrandResult()); // a reply without its data body: still the empty row
        // After a reply without data the list still has one row, the empty one.
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.img_back).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
