/*
 * Runs the signing screen against the test server. setUp logs in and gives replies for the order,
 * transfer and medical-record lists. Each test opens SignActivity, waits past the tabs' click
 * guard, picks a tab and checks its list and details, then signs where the tab allows it. The last
 * test draws on the pad in SignDialog and waits for the signature file to be written.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.dialog.SignDialog;
import com.zalvotix.fragment.SignFragment;
import com.zalvotix.tool.LinePathView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    /**
     * Member fields shared by the order list and order detail replies. The phone value is what the
     * detail's name label shortens to its last four digits.
     */
    private static final String MEMBER = "\"MemFaceImage\":\"\",\"MemberName\":\"李丽\",\"MemberLevel\":\"金卡\",\"MemberNO\":\"A001\","
            + "\"MemberTel\":\"13800001234\"";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"storeName\":\"一店\",\"Lang\":\"1\"}");
        // the consumption list (getlist) stays unanswered: its late answer would clear the list of the tab picked
        TestServer.answer("/api/pad/Signature/PostOrderSignatureList", "{\"Entity\":[{\"Id\":\"71\",\"NO\":\"D71\",\"OrderTime\":\"11-20\","
                + MEMBER + ",\"SaleName\":\"王芳\"}]}");
        TestServer.answer("/api/pad/Member/GetAccountTransferNoSign", "{\"Data\":[{\"Id\":\"81\",\"FromAccountName\":\"李丽\","
                + "\"ToAccountName\":\"张敏\",\"RealAmount\":\"100\",\"VirtualAmount\":\"20\",\"RecordTime\":\"11-21\","
                + "\"ToMobilePhone\":\"139\",\"FromMobilePhone\":\"138\"}]}");
        TestServer.answer("/api/pad/Signature/PostMedicalSignatureList", "{\"Entity\":[{\"Id\":\"91\",\"MemberName\":\"李丽\","
                + "\"MemberTel\":\"138\",\"TemplateName\":\"术前告知\",\"EmplayeeName\":\"赵医生\",\"CreateTime\":\"11-22\"}]}");
    }

    /**
     * Opens SignActivity and checks that the order list is requested at once as a POST form with
     * BrandId and StoreId.
     */
    private SignActivity open() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent()).setup().get();
        String form = TestServer.request("/api/pad/Signature/PostOrderSignatureList").getBody().readUtf8();
        assertTrue(form, form.contains("BrandId=50865") && form.contains("StoreId=3"));
        return sign;
    }

    @Test
    public void anOrderWaitingForASignatureIsShownAndABlankOneRefused() throws Exception {
        TestServer.answer("/api/pad/Signature/PostOrderSignatureDetails", "{\"Entity\":{\"NO\":\"D71\",\"OrderTime\":\"11-20\","
                + MEMBER + ",\"SaleName\":\"王芳\",\"OrderProdcut\":[{\"Name\":\"补水套餐\",\"Amount\":\"1\",\"OriginalPrice\":\"300\",\"RealIncome\":\"280\"}]}}");
        SignActivity sign = open();
        Thread.sleep(600); // the tabs refuse a second click within half a second of the first
        sign.findViewById(R.id.menuorder).performClick();
        final RecyclerView list = (RecyclerView) sign.findViewById(R.id.list);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("D71", ((TextView) list.getChildAt(0).findViewById(R.id.signatureno)).getText().toString());
        // Showing the list also fetches the first order's details with Id=71.
        assertTrue(TestServer.request("/api/pad/Signature/PostOrderSignatureDetails").getBody().readUtf8().contains("Id=71"));
        final RecyclerView detail = (RecyclerView) sign.findViewById(R.id.detaillist);
        TestServer.until(() -> detail.getChildCount() == 1);
        assertEquals("名称:补水套餐", ((TextView) detail.getChildAt(0).findViewById(R.id.sno)).getText().toString());
        // The label joins MemberName and the last four digits of MemberTel, so 13800001234 gives
        // 1234.
        assertEquals("李丽/1234", ((TextView) sign.findViewById(R.id.signture_beau)).getText().toString());

        sign.findViewById(R.id.confirm).performClick();
        // Confirming with nothing drawn on the pad must be refused with a toast and no request.
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTransferIsSignedOnThePad() throws Exception {
        SignActivity sign = open();
        Thread.sleep(600);
        sign.findViewById(R.id.menutransfer).performClick();
        final RecyclerView list = (RecyclerView) sign.findViewById(R.id.accountlist);
        TestServer.until(() -> list.getChildCount() == 1);
        // The recipient line joins ToAccountName and ToMobilePhone from the transfer reply.
        assertEquals("受赠人：张敏/139", ((TextView) sign.findViewById(R.id.toInfo)).getText().toString());

        // Three touch events, down at (10,10), a move to (80,50) and up there, draw one stroke, so
        // the pad is no longer blank when confirm is clicked.
        LinePathView pad = (LinePathView) sign.findViewById(R.id.accountpathview);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 50, 0));
        TestServer.answer("/api/pad/Member/UpdateAccountTransferSign", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        sign.findViewById(R.id.confirm).performClick();
        String form = TestServer.request("/api/pad/Member/UpdateAccountTransferSign").getBody().readUtf8();
        // The form must carry the transfer Id 81 and a SignUrl field. Its length above 40
        // characters shows the signature data was sent, not only the field names.
        assertTrue(form, form.contains("Id=81") && form.contains("SignUrl=") && form.length() > 40);
        TestServer.until(() -> "亲，谢谢您的签名".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful signature the transfer list is asked again.
        TestServer.request("/api/pad/Member/GetAccountTransferNoSign");
    }

    @Test
    public void aMedicalRecordsSignaturePageIsShown() throws Exception {
        TestServer.answer("/api/pad/Signature/GetMedicalSignatureDetail", "{\"Entity\":{\"Content\":\"<p>术前告知书</p>\"}}");
        SignActivity sign = open();
        Thread.sleep(600);
        sign.findViewById(R.id.menucase).performClick();
        final RecyclerView list = (RecyclerView) sign.findViewById(R.id.recordlist);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("术前告知", ((TextView) list.getChildAt(0).findViewById(R.id.templatename)).getText().toString());
        // The record's Id 91 becomes medicalId in the detail request.
        assertTrue(TestServer.request("/api/pad/Signature/GetMedicalSignatureDetail").getPath().contains("medicalId=91"));
        final WebView page = (WebView) sign.findViewById(R.id.recordwebview);
        TestServer.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The record Content is loaded into the WebView as data with a base URL, and the shadow
        // keeps the last such call.
        assertEquals("<p>术前告知书</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theSignaturePadOpensAndSavesTheSignature() throws Exception {
        // Grants storage permission and deletes any old file at SignFragment.path, so the length
        // check at the end can only pass if the dialog writes a new file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        new File(SignFragment.path).delete();
        SignActivity sign = open();
        // This is not one of the tabs, so no wait is needed before the click.
        sign.findViewById(R.id.signimg).performClick();
        TestServer.until(() -> sign.getSupportFragmentManager().findFragmentByTag("SignDialog") != null);
        SignDialog dialog = (SignDialog) sign.getSupportFragmentManager().findFragmentByTag("SignDialog");
        LinePathView pad = (LinePathView) dialog.getDialog().findViewById(R.id.pathview);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 50, 0));
        // The file is expected to be written when the dialog is dismissed after a stroke, so the
        // test waits for a non-empty file after dismissing.
        dialog.dismiss();
        TestServer.until(() -> new File(SignFragment.path).length() > 0);
    }
}
