/*
 * Checks the group-buying voucher screen against a local test server on a fixed 360x800 dp screen.
 * open() queues the Init answer, builds the activity and waits for the matched store name, so
 * every test starts with store 3 selected. From there the tests do four things: follow a code from
 * ScanActivity through the check and the redemption, redeem two codes in turn, refuse an empty
 * code and show a server error, and open the records page to view a bill and cancel a redemption.
 * The ticket list in each redemption form is sent as indexed fields.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MeiTuanCopuonsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // token and headerGray reappear in the Init query as token=tk9&isGray=0.
        TestServer.login("{\"token\":\"tk9\",\"headerGray\":\"0\",\"storeId\":\"3\"}");
    }

    private MeiTuanCopuonsActivity open() throws Exception {
        // There is one store whose StoreId matches the logged-in storeId 3; its BId and
        // OpenShopUUID are sent later with every ticket check.
        TestServer.answer("/TuanGouM/Init", "{\"Message\":\"\",\"Entity\":{\"MeiTuanStores\":[{\"StoreId\":\"3\",\"BId\":\"b1\","
                + "\"OpenShopUUID\":\"u1\",\"MELStoreName\":\"美团一店\",\"StoreName\":\"一店\"}]}}");
        final MeiTuanCopuonsActivity activity = Robolectric.buildActivity(MeiTuanCopuonsActivity.class, new Intent()).setup().get();
        assertTrue(TestServer.request("/TuanGouM/Init").getPath().contains("token=tk9&isGray=0"));
        // The screen shows StoreName rather than MELStoreName once Init has been handled.
        TestServer.until(() -> "一店".equals(((TextView) activity.findViewById(R.id.selectstorename)).getText().toString()));
        return activity;
    }

    @Test
    public void aScannedVoucherIsCheckedAndRedeemed() throws Exception {
        MeiTuanCopuonsActivity activity = open();
        activity.findViewById(R.id.scan).performClick();
        Intent toScan = shadowOf(activity).getNextStartedActivity();
        // The scan screen is opened with source "2".
        assertEquals("2", toScan.getStringExtra("source"));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        ((EditText) scan.findViewById(R.id.scantext)).setText("MT123");
        // The code is typed in by hand and confirmed, and ScanActivity's result intent is handed
        // back to the coupon screen below.
        scan.findViewById(R.id.scanconfirm).performClick();

        // The check answer is queued before the result is delivered, because delivering it sends
        // the check.
        TestServer.answer("/TuanGouM/MeiTuanTicketCheck", "{\"Message\":\"\",\"Entity\":{\"Biz_Type\":\"0\",\"Mobile\":\"138****0000\","
                + "\"Items\":[{\"Deal_Title\":\"补水护理\",\"Deal_Price\":\"99\",\"Count\":2,\"Receipt_Code\":\"MT123\"}]}}");
        shadowOf(activity).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        String checked = TestServer.request("/TuanGouM/MeiTuanTicketCheck").getBody().readUtf8();
        // The check carries store 3 with its BId and OpenShopUUID, followed by the scanned code.
        assertTrue(checked, checked.contains("StoreId=3&BId=b1&OpenShopUUID=u1&TicketCode=MT123"));
        final TextView name = (TextView) activity.findViewById(R.id.name);
        // Deal_Title is shown after the prefix 团购商品：.
        TestServer.until(() -> name.getText().toString().equals("团购商品：补水护理"));

        TestServer.answer("/TuanGouM/MeiTuanTicketComsume", "{\"Message\":\"\",\"Entity\":{\"MemberId\":\"88\",\"VerificationId\":\"v5\"}}");
        ((EditText) activity.findViewById(R.id.writephone)).setText("138 0000 0000");
        activity.findViewById(R.id.check).performClick();
        String consumed = TestServer.request("/TuanGouM/MeiTuanTicketComsume").getBody().readUtf8();
        // Tickets%5B0%5D is the encoded form of Tickets[0], and UseCount is 1 although the check
        // reported Count 2.
        assertTrue(consumed, consumed.contains("TicketType=0&Mobile=13800000000")
                && consumed.contains("Tickets%5B0%5D.TicketCode=MT123&Tickets%5B0%5D.UseCount=1"));
        TestServer.until(() -> "核销成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful redemption opens BillActivity with the returned VerificationId and
        // meituanSource "1".
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("v5", bill.getStringExtra("verificationId"));
        assertEquals("1", bill.getStringExtra("meituanSource"));
    }

    @Test
    public void eachNewCodeIsCheckedAndOnlyItsTicketRedeemed() throws Exception {
        MeiTuanCopuonsActivity activity = open();
        final TextView name = (TextView) activity.findViewById(R.id.name);
        final EditText code = (EditText) activity.findViewById(R.id.code);
        TestServer.answer("/TuanGouM/MeiTuanTicketComsume", "{\"Message\":\"\",\"Entity\":{\"MemberId\":\"88\",\"VerificationId\":\"v5\"}}");
        // Each pass checks and then redeems a new code, so the second pass fails if MTA is still
        // sent after MTB is entered.
        for (String ticket : new String[]{"MTA", "MTB"}) {
            TestServer.answer("/TuanGouM/MeiTuanTicketCheck", "{\"Message\":\"\",\"Entity\":{\"Biz_Type\":\"0\",\"Mobile\":\"138****0000\","
                    + "\"Items\":[{\"Deal_Title\":\"" + ticket + "\",\"Deal_Price\":\"99\",\"Count\":1,\"Receipt_Code\":\"" + ticket + "\"}]}}");
            code.setText(ticket);
            ((EditText) activity.findViewById(R.id.writephone)).setText("13800000000");
            // With a fresh code in the field, the first tap must check it rather than redeem.
            activity.findViewById(R.id.check).performClick();
            // The bare prefix matches any TuanGouM request, so this assert catches a redemption
            // sent where a check was expected.
            assertTrue(TestServer.request("/TuanGouM/").getPath().startsWith("/TuanGouM/MeiTuanTicketCheck"));
            TestServer.until(() -> name.getText().toString().equals("团购商品：" + ticket));
            // The second tap, made after the check has shown the title, redeems the code.
            activity.findViewById(R.id.check).performClick();
            String consumed = TestServer.request("/TuanGouM/MeiTuanTicketComsume").getBody().readUtf8();
            // The trailing & pins the code as the whole field value.
            assertTrue(consumed, consumed.contains("Tickets%5B0%5D.TicketCode=" + ticket + "&"));
            // The code field is cleared after a redemption, which readies it for the next pass.
            TestServer.until(() -> code.getText().length() == 0);
        }
    }

    @Test
    public void anEmptyCodeIsRefusedAndATypedOneIsChecked() throws Exception {
        MeiTuanCopuonsActivity activity = open();
        // Tapping check with no code is refused with a toast asking for a scan.
        activity.findViewById(R.id.check).performClick();
        assertEquals("请扫码验券", ShadowToast.getTextOfLatestToast());

        // This check answer has no Entity, and its Message is shown as a toast.
        TestServer.answer("/TuanGouM/MeiTuanTicketCheck", "{\"Message\":\"券码无效\"}");
        ((EditText) activity.findViewById(R.id.code)).setText("MT456");
        activity.findViewById(R.id.check).performClick();
        assertTrue(TestServer.request("/TuanGouM/MeiTuanTicketCheck").getBody().readUtf8().contains("TicketCode=MT456"));
        TestServer.until(() -> "券码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The check button stays enabled after the error, so the code can be tried again.
        assertTrue(activity.findViewById(R.id.check).isEnabled());
    }

    @Test
    public void theRecordsAreShownAndOneIsCancelled() throws Exception {
        MeiTuanCopuonsActivity coupons = open();
        coupons.findViewById(R.id.record).performClick();
        Intent toRecord = shadowOf(coupons).getNextStartedActivity();

        // There is one redemption record: Id v5 and CustomeId 88 feed the bill extras, and
        // ResultJson is a JSON string holding an empty object.
        String records = "{\"Message\":\"\",\"Entity\":[{\"Id\":\"v5\",\"CustomeId\":\"88\",\"MemberNo\":\"M008\",\"MemberName\":\"张敏\","
                + "\"BrandId\":\"50865\",\"CreateTimeStr\":\"2026-12-11 10:00\",\"Creator\":\"anna\",\"Fee\":\"99\",\"OrganizationId\":\"3\","
                + "\"Title\":\"补水护理\",\"StoreName\":\"一店\",\"StatusDes\":\"已核销\",\"Amount\":\"1\",\"OrderNo\":\"\",\"ConsumeNo\":\"\","
                + "\"ResultJson\":\"{}\"}]}";
        TestServer.answer("/TuanGouM/VerificationList", records);
        MeiTuanRecordActivity record = Robolectric.buildActivity(MeiTuanRecordActivity.class, toRecord).setup().get();
        String form = TestServer.request("/TuanGouM/VerificationList").getBody().readUtf8();
        // The records form starts with BrandId 50865 and an empty StoreId and asks for page 1.
        assertTrue(form, form.startsWith("BrandId=50865&StoreId=&") && form.contains("CurrentIndex=1"));
        final RecyclerView list = (RecyclerView) record.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("团购商品：补水护理", ((TextView) list.getChildAt(0).findViewById(R.id.prodcutname)).getText().toString());

        list.getChildAt(0).findViewById(R.id.bill).performClick();
        // peek leaves the started intent queued, so the get below still returns it.
        TestServer.until(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent bill = shadowOf(record).getNextStartedActivity();
        // The bill receives CustomeId as memberId and the record Id as verificationId.
        assertEquals("88", bill.getStringExtra("memberId"));
        assertEquals("v5", bill.getStringExtra("verificationId"));

        list.getChildAt(0).findViewById(R.id.revoke).performClick();
        // Revoke raises a confirm dialog, and the test waits until it is showing before queueing
        // the cancel answer.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestServer.answer("/TuanGouM/MeiTuanVerificationCancel", "{\"Message\":\"\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The cancel body holds nothing but the verification id.
        assertEquals("verificationId=v5", TestServer.request("/TuanGouM/MeiTuanVerificationCancel").getBody().readUtf8());
        TestServer.until(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        // Taking a second VerificationList request expects the records to reload after the cancel.
        TestServer.request("/TuanGouM/VerificationList");
    }
}
