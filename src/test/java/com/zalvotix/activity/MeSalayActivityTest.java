/*
 * Checks the wages screens. The list page loads months from PageMyWages, formats each total, and
 * opens a month's detail with its Id and Status. The detail page loads WagesDetailById and lets
 * the user sign on a LinePathView pad, posting the drawn image to WagesSignature. setUp logs in,
 * grants storage access and points the static MeSalayDetailActivity.path at a temp file, so the
 * signature image has a place to be written. openDetail is the shared starting point for both
 * detail tests.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.tool.LinePathView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeSalayActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // path is a static field, so this value holds for every MeSalayDetailActivity built in the
        // run until it is set again.
        MeSalayDetailActivity.path = new File(System.getProperty("java.io.tmpdir"), "sign.png").getPath();
    }

    @Test
    public void myWagesListOpensAMonthsDetail() throws Exception {
        TestServer.answer("/api/Mine/PageMyWages", "{\"IsSuccess\":true,\"Msg\":\"\",\"List\":["
                + "{\"Id\":\"41\",\"Date\":\"2026-11\",\"Status\":\"1\",\"StatusName\":\"待签字\",\"RealSalaryTotal\":\"5200.5\"}]}");
        MeSalayActivity wages = Robolectric.buildActivity(MeSalayActivity.class, new Intent()).setup().get();
        String form = TestServer.request("/api/Mine/PageMyWages").getBody().readUtf8();
        // The first page is requested with CurrentIndex=1.
        assertTrue(form, form.contains("CurrentIndex=1"));
        final RecyclerView list = (RecyclerView) wages.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        // The total 5200.5 is shown with the yuan sign and two decimals as ￥5200.50.
        assertEquals("￥5200.50", ((TextView) list.getChildAt(0).findViewById(R.id.fee)).getText().toString());
        assertEquals("待签字", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(wages).getNextStartedActivity();
        // Clicking the row passes Id 41 as sId and Status 1 as status.
        assertEquals("41", detail.getStringExtra("sId"));
        assertEquals("1", detail.getStringExtra("status"));
    }

    /**
     * Builds the detail screen for month 41 with status 1, checks that Id=41 was posted, and waits
     * until both entries of dto.list are bound as rows.
     */
    private MeSalayDetailActivity openDetail() throws Exception {
        TestServer.answer("/api/Mine/WagesDetailById", "{\"IsSuccess\":true,\"Msg\":\"\",\"dto\":{\"RealSalaryTotal\":\"5200.5\","
                + "\"Date\":\"2026-11\",\"SignatureImg\":\"\",\"list\":[{\"Text\":\"底薪\",\"Value\":\"3000\"},{\"Text\":\"扣款\",\"Value\":\"-50\"}]}}");
        Intent intent = new Intent().putExtra("sId", "41").putExtra("status", "1");
        final MeSalayDetailActivity detail = Robolectric.buildActivity(MeSalayDetailActivity.class, intent).setup().get();
        assertTrue(TestServer.request("/api/Mine/WagesDetailById").getBody().readUtf8().contains("Id=41"));
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.list);
        TestServer.until(() -> list.getChildCount() == 2);
        return detail;
    }

    @Test
    public void aMonthsDetailIsSignedWithTheSignaturePad() throws Exception {
        MeSalayDetailActivity detail = openDetail();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.list);
        assertEquals("￥5200.50", ((TextView) detail.findViewById(R.id.total)).getText().toString());
        // A negative line keeps its sign and gets two decimals but no currency sign, so -50 is
        // shown as -50.00.
        assertEquals("-50.00", ((TextView) list.getChildAt(1).findViewById(R.id.fee)).getText().toString());

        detail.findViewById(R.id.confirm).performClick();
        // The confirm button reveals the signing panel.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.signrl).getVisibility());
        LinePathView pad = (LinePathView) detail.findViewById(R.id.pathview);
        // Down at (10,10), a move to (60,40) and up there draw one stroke, so the pad is no longer
        // blank; the event times 0, 10 and 20 ms keep the gesture in order.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // The answer is queued before signconfirm is tapped, because that tap posts the image.
        TestServer.answer("/api/Mine/WagesSignature", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        detail.findViewById(R.id.signconfirm).performClick();
        String form = TestServer.request("/api/Mine/WagesSignature").getBody().readUtf8();
        // The drawn image is posted as img beside month Id 41.
        assertTrue(form, form.contains("Id=41") && form.contains("img="));
        // the host can't open files through a ParcelFileDescriptor (java.io is closed to it): the page shows no picture
        new File(MeSalayDetailActivity.path).delete();
        TestServer.until(() -> "亲，谢谢您的签名".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful signing, both the confirm button and the signing panel are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.confirm).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.signrl).getVisibility());
    }

    @Test
    public void aBlankSignatureIsRefused() throws Exception {
        MeSalayDetailActivity detail = openDetail();
        detail.findViewById(R.id.confirm).performClick();
        // Tapping signconfirm with no stroke on the pad shows a toast and leaves the panel open,
        // and no WagesSignature answer is queued.
        detail.findViewById(R.id.signconfirm).performClick();
        assertEquals("您还没有签名", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.signrl).getVisibility());
    }
}
