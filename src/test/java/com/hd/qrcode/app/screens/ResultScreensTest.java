/*
 * Robolectric tests for the screens opened after a scan. Each test builds one activity with the
 * extras its caller would send, checks the views it fills, and clicks its back or close control to
 * see it finish. One test also runs the success screen through pause, stop and destroy, to check
 * that its HTML text is cleared at the end.
 */
package com.hd.qrcode.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.camera.QRCodeDecodeResult;
import com.hd.qrcode.app.decode.activity.HDDecodeResultActivity;
import com.hd.qrcode.app.decode.activity.NetworkErrorActivity;
import com.hd.qrcode.app.decode.activity.ResultFailueActivity;
import com.hd.qrcode.app.decode.activity.ResultSuccessActivity;
import com.hd.qrcode.app.decode.activity.TimeOutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The result screens the camera screen opens, each from the intent its caller sends. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
    /**
     * Application context from Robolectric, used to resolve string resources, set intent
     * components and reach the clipboard service.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Points the given intent at the type, then runs create, start and resume. setClass changes
     * the caller's intent in place and returns it, so the caller can chain extras before passing
     * it in.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(ctx, type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void decodeResultShowsTheCodeAndCopiesIt() {
        // A hand-built decode result. The screen is expected to show codeType, errorCode and
        // format in the version, mask and level views, so the numbers 7 and 3 are checked as the
        // strings "7" and "3".
        QRCodeDecodeResult data = new QRCodeDecodeResult();
        data.text = "HD-0001";
        data.codeType = 7;
        data.errorCode = 3;
        data.format = "M";
        HDDecodeResultActivity a = open(HDDecodeResultActivity.class, new Intent().putExtra("data", data));
        assertEquals("HD-0001", text(a, R.id.tv_result));
        assertEquals("7", text(a, R.id.tv_version));
        assertEquals("3", text(a, R.id.tv_mask));
        assertEquals("M", text(a, R.id.tv_level));

        // The copy control is expected to put the result text on the system clipboard; the text of
        // the primary clip's first item is read back and compared.
        a.findViewById(R.id.li_copy).performClick();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HD-0001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void networkErrorTellsALocalFailureAndScanAgainCloses() {
        // With isLocalNetworkError set to true, the info text is expected to be the
        // connect-network string resource rather than any other message.
        NetworkErrorActivity a = open(NetworkErrorActivity.class, new Intent().putExtra("isLocalNetworkError", true));
        assertEquals(ctx.getString(R.string.hd_connect_network), text(a, R.id.tv_info));
        a.findViewById(R.id.tv_scan).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failureAndTimeoutScreensClose() {
        // An empty intent is enough for the failure and timeout screens, since neither test
        // supplies extras; the timeout text is expected from the screen itself.
        ResultFailueActivity failure = open(ResultFailueActivity.class, new Intent());
        failure.findViewById(R.id.btn_back).performClick();
        assertTrue(failure.isFinishing());

        TimeOutActivity timeout = open(TimeOutActivity.class, new Intent());
        assertEquals("验证超时,请重新扫码", text(timeout, R.id.tv_info));
        timeout.findViewById(R.id.img_back).performClick();
        assertTrue(timeout.isFinishing());
    }

    @Test
    public void successRendersHtmlAndClearsItOnDestroy() {
        // Extras for the success screen. descript carries HTML, so the shown text is expected
        // without its tags, with the markup turned into spans; a non-empty detail is expected to
        // make tv_detail visible.
        Intent intent = new Intent().putExtra("protectData", "2026-01-01")
                .putExtra("descript", "<b>正品</b>").putExtra("detail", "批次 A");
        ActivityController<ResultSuccessActivity> c = Robolectric.buildActivity(ResultSuccessActivity.class,
                intent.setClass(ctx, ResultSuccessActivity.class)).setup();
        ResultSuccessActivity a = c.get();
        TextView block = a.findViewById(R.id.tv_block_data);
        assertEquals("2026-01-01", text(a, R.id.tv_protect_data));
        assertEquals("正品", block.getText().toString());
        // The bold tag is expected to become exactly one StyleSpan covering the first two
        // characters, which shows the HTML was parsed and not displayed as raw markup.
        assertEquals(1, ((Spanned) block.getText()).getSpans(0, 2, StyleSpan.class).length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_detail).getVisibility());
        assertEquals("批次 A", text(a, R.id.tv_detail));

        // Runs the rest of the lifecycle. The view held in block can still be read after destroy,
        // and its text is expected to be empty by then.
        c.pause().stop().destroy();
        assertEquals("", block.getText().toString());
    }

    @Test
    public void successWithoutDataHidesTheDataBlock() {
        // blockData is set to the literal four-letter string "null", not left missing. That value
        // is expected to hide both data containers.
        ResultSuccessActivity a = open(ResultSuccessActivity.class, new Intent().putExtra("blockData", "null"));
        assertEquals(View.GONE, a.findViewById(R.id.li_data).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.re_data).getVisibility());
    }
}
