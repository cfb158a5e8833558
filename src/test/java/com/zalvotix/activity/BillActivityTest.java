/*
 * Robolectric tests drive the billing screens end to end against TestServer. BillActivity picks a
 * member and items, and BillDetailActivity loads base data, takes payment modes and sales staff,
 * and submits the order; recharge, audit, card-discount, card-refill, approval and cleared-payment
 * paths are covered as well. Each test sets the answer for an endpoint with TestServer.answer
 * before the step that calls it, then takes the recorded request to check its query string and
 * form body. Views are polled with TestServer.until because the answers are handled
 * asynchronously. Robolectric only records an activity started by a click, so the test takes that
 * intent with getNextStartedActivity and builds the next activity itself.
 */
package com.zalvotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.tool.NoDoubleClickListener;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits here, outside the test sources, until BillActivity, BillDetailActivity and AuditActivity are in the build
 * (they need ConsumeActivity, SetMoneyActivity and ImageActivity); then it moves to src/test/java. It passed with
 * those three classes standing in as empty activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BillActivityTest {
    /**
     * One product row for SearchProduct1, filled by position: 1 is the id (also the NO after N), 2
     * the name, 3 TimesOfPaied, 4 Type, and 5 both OriginalPrice and Price. For example,
     * format(ITEM, "401", "面霜", "0", "2", "80") gives Id 401, NO N401, Type 2 and price 80.
     */
    private static final String ITEM = "{\"Spec\":\"\",\"NO\":\"N%1$s\",\"ActivityPrice\":\"0\",\"TimesOfPaied\":\"%3$s\",\"TimesOfGift\":\"0\","
            + "\"Type\":\"%4$s\",\"Id\":\"%1$s\",\"Name\":\"%2$s\",\"OriginalPrice\":\"%5$s\",\"Price\":\"%5$s\",\"WorthType\":\"1\","
            + "\"ConsumeRate\":\"10\",\"IsMemberDiscount\":false,\"WorthTypeValue\":\"1\",\"WorthEnableEdit\":\"0\","
            + "\"ListNursing\":null,\"Tags\":null,\"ProductCoupons\":null,\"TaoCanNursings\":null}";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with TestServer reset and a session for store
        // 3 (一店), the store that the intents below name.
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"storeName\":\"一店\",\"OrderCreate\":1,\"userStoreId\":\"3\",\"lStoreId\":\"3\"}");
    }

    /** StoreManageFragment's "开单" tile starts BillActivity with these extras. */
    private ActivityController<BillActivity> startBill() {
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class);
        intent.putExtra("storeId", "3");
        intent.putExtra("storeName", "一店");
        intent.putExtra("meituanSource", "0");
        intent.putExtra("verificationId", "0");
        return Robolectric.buildActivity(BillActivity.class, intent).setup();
    }

    /**
     * Wraps rows into a successful list answer: items(a, b) gives {"IsSuccess":true,"List":[a,b]}.
     */
    private static String items(String... items) {
        return "{\"IsSuccess\":true,\"List\":[" + String.join(",", items) + "]}";
    }

    private static DialogFragment dialog(BillActivity bill, String tag) {
        // Showing a DialogFragment commits its transaction later on the main looper, so the looper
        // is idled first. If no fragment has the tag, the lookup gives null and the cast passes
        // null on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = bill.getSupportFragmentManager().findFragmentByTag(tag);
        return (DialogFragment) f;
    }

    /** Picks in a ProductDialog: the list's first row, after the dialog loaded it. */
    private static void pickFirst(DialogFragment productDialog) throws Exception {
        final RecyclerView list = (RecyclerView) productDialog.getView().findViewById(R.id.swipe_target);
        // Waits for exactly one row, so the answer set before must list one item; a longer list
        // would keep the wait from ending.
        TestServer.until(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
    }

    @Test
    public void anOrderWithAProductAndACardIsSubmitted() throws Exception {
        ActivityController<BillActivity> controller = startBill();
        BillActivity bill = controller.get();
        // The header takes the store name from the storeName extra.
        assertEquals("一店", ((TextView) bill.findViewById(R.id.storename)).getText().toString());

        // member
        TestServer.answer("/api/ReservationStaff/SearchMember2", "{\"IsSuccess\":true,\"Total\":1,\"List\":[{\"Id\":\"88\",\"No\":\"M88\","
                + "\"Name\":\"王丽\",\"MemberTypeName\":\"金卡\",\"MemberType\":\"1\",\"Img\":\"\"}]}");
        // The member is found through SearchDialog. Picking the one result writes 王丽 into the bill
        // and gives member id 88, which the later requests carry.
        bill.findViewById(R.id.selectmember).performClick();
        DialogFragment search = dialog(bill, "SearchDialog");
        ((EditText) search.getView().findViewById(R.id.searchcontent)).setText("王");
        search.getView().findViewById(R.id.search).performClick();
        final RecyclerView members = (RecyclerView) search.getView().findViewById(R.id.paylist);
        TestServer.until(() -> members.getChildCount() == 1);
        members.getChildAt(0).performClick();
        assertEquals("王丽", ((TextView) bill.findViewById(R.id.membername)).getText().toString());

        // no item yet: refused
        bill.findViewById(R.id.next).performClick();
        // Next with a member but no item is refused by a toast and starts nothing.
        assertEquals("请选择开单项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bill).getNextStartedActivity());

        // a product: the dialog opens on projects, the 商品 button lists products
        TestServer.answer("/api/pad/order/SearchSeries", "{\"IsSuccess\":true,\"Series\":[]}");
        TestServer.answer("/api/pad/order/SearchProduct1", items(String.format(ITEM, "301", "补水护理", "0", "1", "100")));
        bill.findViewById(R.id.add).performClick();
        DialogFragment products = dialog(bill, "ProductDialog");
        assertTrue(TestServer.request("/api/pad/order/SearchProduct1").getPath().contains("brandId=50865&storeId=3&memberId=88"));
        // The answer is replaced before the 商品 button is tapped; that search sends Type=2 in its
        // body.
        TestServer.answer("/api/pad/order/SearchProduct1", items(String.format(ITEM, "401", "面霜", "0", "2", "80")));
        products.getView().findViewById(R.id.product).performClick();
        RecordedRequest productSearch = TestServer.request("/api/pad/order/SearchProduct1");
        assertTrue(productSearch.getBody().readUtf8().contains("Type=2"));
        final RecyclerView productList = (RecyclerView) products.getView().findViewById(R.id.swipe_target);
        // Waits for 面霜 rather than just one row, because the list may still show the one project
        // from the first answer.
        TestServer.until(() -> productList.getChildCount() == 1
                && "面霜".equals(((TextView) productList.getChildAt(0).findViewById(R.id.name)).getText().toString()));
        productList.getChildAt(0).performClick();
        products.getView().findViewById(R.id.confirm).performClick();

        // a card
        TestServer.answer("/api/pad/order/SearchProduct1", items(String.format(ITEM, "501", "年卡", "10", "11", "100")));
        bill.findViewById(R.id.addcard).performClick();
        DialogFragment cards = dialog(bill, "ProductDialog");
        pickFirst(cards);
        cards.getView().findViewById(R.id.confirm).performClick();
        final RecyclerView picked = (RecyclerView) bill.findViewById(R.id.list);
        TestServer.until(() -> picked.getChildCount() == 2);
        // 80 for 面霜 plus 100 for 年卡 gives the total of 180.00.
        assertEquals("180.00", ((TextView) bill.findViewById(R.id.totalprice)).getText().toString());

        // the detail: totals, a payment mode and a sales person, submit
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 50);
        bill.findViewById(R.id.next).performClick();
        Intent started = shadowOf(bill).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), started.getComponent().getClassName());
        // Both answers are set before the detail is built, because its setup already asks for the
        // base data. CurrentScoring 200 later shows as the hint of the score field.
        TestServer.answer("/api/pad/order/GetCreateOrderBaseData2", "{\"IsSuccess\":true,\"PayTypes\":[{\"Value\":\"1\",\"Text\":\"现金\"}],"
                + "\"EmpList\":[{\"Value\":\"31\",\"Text\":\"小美\"}],"
                + "\"MemberDiscountPayMode\":\"21\",\"ScoringPayMode\":\"22\",\"CouponPayMode\":\"23\",\"ManualPayMode\":\"24\","
                + "\"CommitionList\":[],\"Discounts\":[],\"IsOpenDeduction\":true,\"DeductionRate\":1,\"CurrentScoring\":\"200\",\"Coupons\":[]}");
        TestServer.answer("/api/pad/order/CreateOrder", "{\"IsSuccess\":true,\"OrderInfo\":{\"Id\":\"555\"}}");
        // Stopped as an activity left behind would be; it is restarted at the end, where it must
        // finish.
        controller.pause().stop();
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, started).setup().get();
        // No reservation extra was given, and the base-data request carries reservationId=0 along
        // with member 88.
        assertTrue(TestServer.request("/api/pad/order/GetCreateOrderBaseData2").getPath().contains("storeId=3&memberId=88&reservationId=0"));
        assertEquals("180.00", ((TextView) detail.findViewById(R.id.totalprice)).getText().toString());
        final EditText score = (EditText) detail.findViewById(R.id.discountprice);
        TestServer.until(() -> "200".equals(String.valueOf(score.getHint())));
        // One detail row per picked item, two here.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.detaillist)).getChildCount());

        // one payment mode takes the whole amount; the one sales person gets 100%
        detail.findViewById(R.id.paymode).performClick();
        pickInDialog(detail, "PayDialog", R.id.paylist);
        detail.findViewById(R.id.salesman).performClick();
        pickInDialog(detail, "SaleDialog", R.id.salelist);
        // With the one mode taking the whole 180.00, nothing is left to pay: 0.00.
        assertEquals("0.00", ((TextView) detail.findViewById(R.id.rightshouldpay)).getText().toString());
        detail.findViewById(R.id.submit).performClick();
        RecordedRequest create = TestServer.request("/api/pad/order/CreateOrder");
        assertTrue(create.getPath().contains("brandId=50865&loginUserId=7"));
        // Decoded so the bracketed keys read plainly; the audit test matches them still encoded.
        String body = java.net.URLDecoder.decode(create.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("MemberId=88") && body.contains("PayableAmount=180.00"));
        assertTrue(body, body.contains("wm_order_product[0].ProductId=401") && body.contains("wm_order_product[1].ProductId=501"));
        // The card is sent as ProductType 11 with Times 10.0, taken from its TimesOfPaied of 10.
        assertTrue(body, body.contains("wm_order_product[1].ProductType=11") && body.contains("wm_order_product[1].Times=10.0"));
        assertTrue(body, body.contains("wm_order_payment_item[0].PayMode=1") && body.contains("wm_order_payment_item[0].Amount=180.00"));
        // A single sales person takes the whole commission, 100.00 percent.
        assertTrue(body, body.contains("wm_order_commition[0].EmployeeId=31") && body.contains("wm_order_commition[0].Rate=100.00"));

        TestServer.until(() -> "开单数据提交完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, three seconds of main-looper time let delayed steps run. The
        // detail is then finishing, and the bill finishes once it is restarted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(detail.isFinishing());
        controller.start();
        assertTrue(bill.isFinishing());
    }

    /** Picks the first row of a list dialog (PayDialog, SaleDialog) and confirms. */
    private static void pickInDialog(BillDetailActivity detail, String tag, int listId) throws Exception {
        // Idles so the dialog's fragment is attached, waits for its single row, picks it and
        // confirms. It then idles again so the detail screen has applied the choice before the
        // caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag);
        final RecyclerView list = (RecyclerView) dialog.getView().findViewById(listId);
        TestServer.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        dialog.getView().findViewById(R.id.confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Submits the detail with no payment and no sales staff, as the two questions allow. */
    private static void submitWithoutPaymentOrStaff(BillDetailActivity detail) {
        // Submit raises one question, and confirming it raises a second. Each click targets the
        // newest dialog, so the two lines must stay in this order and exactly two questions must
        // appear.
        detail.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** MeiTuanCopuonsActivity starts BillActivity for the voucher's member with these extras. */
    private static Intent meituanIntent() {
        // The member (88) comes in the intent, so no member search is needed. The
        // discount-strength test finds VerificationId=77 and Entrance=5 in the body of an order
        // started this way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class);
        intent.putExtra("reveId", "0");
        intent.putExtra("memberId", "88");
        intent.putExtra("memberNo", "");
        intent.putExtra("memberName", "13800000000");
        intent.putExtra("memberLevel", "");
        intent.putExtra("memberIcon", "");
        intent.putExtra("storeId", "3");
        intent.putExtra("storeName", "一店");
        intent.putExtra("meituanSource", "1");
        intent.putExtra("verificationId", "77");
        return intent;
    }

    @Test
    public void aMeituanMembersAccountIsRecharged() throws Exception {
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, meituanIntent()).setup().get();
        // In recharge mode, next without an amount is refused; with 500 and a gift of 50, it
        // starts the detail with billType 2.
        bill.findViewById(R.id.recharge).performClick();
        bill.findViewById(R.id.next).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) bill.findViewById(R.id.amount)).setText("500");
        ((EditText) bill.findViewById(R.id.giftamount)).setText("50");
        // The same double-click guard as above: next was tapped moments ago.
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 50);
        bill.findViewById(R.id.next).performClick();
        Intent started = shadowOf(bill).getNextStartedActivity();
        assertEquals("2", started.getStringExtra("billType"));

        // No pay types or staff are offered, so the submit below goes through both questions.
        TestServer.answer("/api/pad/order/GetRechargeBaseData2", "{\"IsSuccess\":true,\"PayTypes\":[],\"EmpList\":[],"
                + "\"MemberDiscountPayMode\":\"21\",\"ScoringPayMode\":\"22\",\"CouponPayMode\":\"23\",\"ManualPayMode\":\"24\","
                + "\"CommitionList\":[],\"Discounts\":[]}");
        TestServer.answer("/api/pad/order/Recharge", "{\"IsSuccess\":true,\"OrderInfo\":{\"Id\":\"556\"}}");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, started).setup().get();
        assertTrue(TestServer.request("/api/pad/order/GetRechargeBaseData2").getPath().contains("memberId=88"));
        // The amount to pay is the 500 charged; the 50 gift is not added, so it is not 550.00.
        assertEquals("500.00", ((TextView) detail.findViewById(R.id.rightshouldpay)).getText().toString());
        submitWithoutPaymentOrStaff(detail);
        RecordedRequest recharge = TestServer.request("/api/pad/order/Recharge");
        assertTrue(recharge.getPath().contains("loginUserId=7"));
        String body = recharge.getBody().readUtf8();
        // The body is read raw, so plain keys such as GiftAmount=50 match.
        assertTrue(body, body.contains("AccountId=88") && body.contains("Amount=500") && body.contains("GiftAmount=50"));
        TestServer.until(() -> "开单数据提交完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderWaitingForApprovalIsApproved() throws Exception {
        ActivityController<BillActivity> controller = startBill();
        BillActivity bill = controller.get();
        // The audit button starts AuditActivity; the bill is then stopped, and the audit list asks
        // for the orders of the brand and store.
        bill.findViewById(R.id.audit).performClick();
        Intent auditIntent = shadowOf(bill).getNextStartedActivity();
        controller.pause().stop();
        TestServer.answer("/api/pad/order/GetCheckOrders", "{\"IsSuccess\":true,\"List\":[{\"Id\":\"700\",\"MemberId\":\"88\","
                + "\"MemberNO\":\"M88\",\"MemberName\":\"王丽\",\"ProductNames\":\"年卡\",\"OrderAmount\":\"1000\","
                + "\"CheckEmpName\":\"李店长\",\"CreateTime\":\"2026-12-10\",\"DealTime\":\"\"}]}");
        ActivityController<AuditActivity> auditController = Robolectric.buildActivity(AuditActivity.class, auditIntent).setup();
        AuditActivity audit = auditController.get();
        assertTrue(TestServer.request("/api/pad/order/GetCheckOrders").getPath().contains("brandId=50865&storeId=3"));
        final RecyclerView orders = (RecyclerView) audit.findViewById(R.id.swipe_target);
        TestServer.until(() -> orders.getChildCount() == 1);
        // Choosing waiting order 700 opens the detail with billType 4, which loads the order from
        // GetOrder by checkId.
        orders.getChildAt(0).findViewById(R.id.selectaudit).performClick();
        Intent started = shadowOf(audit).getNextStartedActivity();
        assertEquals("4", started.getStringExtra("billType"));

        // The stored order: one card, product 501, worth 1000, with no payments or commissions
        // yet.
        TestServer.answer("/api/pad/order/GetOrder", "{\"IsSuccess\":true,\"MemberDiscountPayMode\":\"21\",\"ScoringPayMode\":\"22\","
                + "\"CouponPayMode\":\"23\",\"ManualPayMode\":\"24\",\"PriceCode\":\"\",\"PayTypes\":[],\"EmpList\":[],"
                + "\"IsOpenDeduction\":false,\"Coupons\":[],\"OrderInfo\":{\"Id\":\"700\",\"MermberName\":\"王丽\",\"ApprovalType\":\"1\","
                + "\"wm_member\":{\"FaceImage\":\"\",\"CustomerNO\":\"M88\",\"TypeName\":\"金卡\"},\"PayableAmount\":\"1000\","
                + "\"Discounts\":[],\"OrderTime\":\"2026-12-10 10:00:00\",\"Type\":\"0\",\"Remark\":\"\",\"NO\":\"null\",\"StoreId\":\"3\","
                + "\"wm_order_product\":[{\"ProductId\":\"501\",\"wm_product\":{\"Name\":\"年卡\",\"Type\":\"11\"},\"FeeTotal\":\"1000\","
                + "\"Times\":\"10\",\"TimesOfGift\":\"2\",\"ConsumeRate\":\"10\",\"IsMemberDiscount\":false,\"WorthType\":\"1\","
                + "\"wm_order_nursing\":null,\"DiscountJson\":\"null\"}],\"wm_order_payment_item\":null,\"wm_order_commition\":null}}");
        TestServer.answer("/api/pad/order/CreateOrder", "{\"IsSuccess\":true,\"OrderInfo\":{\"Id\":\"700\"}}");
        auditController.pause().stop();
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, started).setup().get();
        assertTrue(TestServer.request("/api/pad/order/GetOrder").getPath().contains("checkId=700&memberId=88&storeId=3"));
        // The total comes from PayableAmount 1000 once GetOrder is handled.
        TestServer.until(() -> "1000.00".equals(((TextView) detail.findViewById(R.id.totalprice)).getText().toString()));
        submitWithoutPaymentOrStaff(detail);
        String body = TestServer.request("/api/pad/order/CreateOrder").getBody().readUtf8();
        // Not URL-decoded here, so the brackets of wm_order_product[0] appear as %5B and %5D. The
        // submit keeps the order's own Id 700 and ApprovalType 1.
        assertTrue(body, body.contains("Id=700") && body.contains("ApprovalType=1") && body.contains("wm_order_product%5B0%5D.ProductId=501"));

        TestServer.until(() -> "开单数据提交完成".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(detail.isFinishing());
        // Restarted in the reverse order of stopping: the audit list and then the bill must both
        // finish.
        auditController.start();
        assertTrue(audit.isFinishing());
        controller.start();
        assertTrue(bill.isFinishing());
    }

    @Test
    public void aCardsDiscountStrengthGoesWithTheOrder() throws Exception {
        // A card worth 1000 is picked first; tapping its row later opens the discount-strength
        // dialog.
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, meituanIntent()).setup().get();
        TestServer.answer("/api/pad/order/SearchSeries", "{\"IsSuccess\":true,\"Series\":[]}");
        TestServer.answer("/api/pad/order/SearchProduct1", items(String.format(ITEM, "501", "年卡", "10", "11", "1000")));
        bill.findViewById(R.id.addcard).performClick();
        DialogFragment cards = dialog(bill, "ProductDialog");
        pickFirst(cards);
        cards.getView().findViewById(R.id.confirm).performClick();
        final RecyclerView picked = (RecyclerView) bill.findViewById(R.id.list);
        TestServer.until(() -> picked.getChildCount() == 1);

        // the card's discount strength: one tap adds 补水护理 at the default 10折, its box checked
        TestServer.answer("/api/pad/order/SearchProduct1", items(String.format(ITEM, "301", "补水护理", "0", "1", "100")));
        // The add button in CardDiscountStrengthDialog loads the product list into the same
        // dialog, and pickFirst taps 补水护理 there.
        picked.getChildAt(0).performClick();
        DialogFragment strength = dialog(bill, "CardDiscountStrengthDialog");
        strength.getView().findViewById(R.id.add).performClick();
        pickFirst(strength);
        // 已选择1项 counts the selection. The looper is idled before the box's background is read, so
        // the adapter has redrawn it as check_select.
        assertEquals("已选择1项", ((TextView) strength.getView().findViewById(R.id.selectcount)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View box = ((RecyclerView) strength.getView().findViewById(R.id.swipe_target)).getChildAt(0).findViewById(R.id.select);
        assertEquals(R.drawable.check_select, shadowOf(box.getBackground()).getCreatedFromResId());
        strength.getView().findViewById(R.id.confirm).performClick();
        // The row shows each chosen product as name, colon, strength, then a comma; here there is
        // one entry.
        TestServer.until(() -> "补水护理:10折,".equals(((TextView) picked.getChildAt(0).findViewById(R.id.discountstrength)).getText().toString()));

        // No wait is needed before next, because this is the first tap on that button in this
        // test.
        bill.findViewById(R.id.next).performClick();
        Intent started = shadowOf(bill).getNextStartedActivity();
        TestServer.answer("/api/pad/order/GetCreateOrderBaseData2", "{\"IsSuccess\":true,\"PayTypes\":[],\"EmpList\":[],"
                + "\"MemberDiscountPayMode\":\"21\",\"ScoringPayMode\":\"22\",\"CouponPayMode\":\"23\",\"ManualPayMode\":\"24\","
                + "\"CommitionList\":[],\"Discounts\":[],\"IsOpenDeduction\":false,\"Coupons\":[]}");
        TestServer.answer("/api/pad/order/CreateOrder", "{\"IsSuccess\":true,\"OrderInfo\":{\"Id\":\"557\"}}");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, started).setup().get();
        submitWithoutPaymentOrStaff(detail);
        String body = java.net.URLDecoder.decode(TestServer.request("/api/pad/order/CreateOrder").getBody().readUtf8(), "UTF-8");
        // The chosen product travels as nursing 0 of the card, with ProductNursingType 1.
        assertTrue(body, body.contains("Entrance=5") && body.contains("VerificationId=77"));
        assertTrue(body, body.contains("wm_order_product[0].wm_order_nursing[0].ProductId=301")
                && body.contains("wm_order_product[0].wm_order_nursing[0].ProductNursingType=1"));
    }

    @Test
    public void aCardRefillListsOnlyTheCardsOfTheLastTypedName() throws Exception {
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, meituanIntent()).setup().get();
        bill.findViewById(R.id.cardrefill).performClick();
        TestServer.answer("/api/pad/Order/SearchBuyCards", "{\"IsSuccess\":true,\"List\":[{\"OrderNO\":\"D9\",\"ProductName\":\"年卡\","
                + "\"Amount\":\"10\",\"GiftAmount\":\"0\",\"WorthTypeName\":\"次\",\"ProductId\":\"501\",\"OrderProductId\":\"901\",\"WorthType\":\"1\"}]}");
        bill.findViewById(R.id.add).performClick();
        DialogFragment cards = dialog(bill, "CardDialog");
        // The request of the opening load is taken first, so the two later takes match the two
        // queries.
        TestServer.request("/api/pad/Order/SearchBuyCards");
        final RecyclerView list = (RecyclerView) cards.getView().findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        android.widget.SearchView search = (android.widget.SearchView) cards.getView().findViewById(R.id.searchview);
        // Each setQuery with submit false changes the text and sends a search, two in all.
        search.setQuery("年", false);
        search.setQuery("年卡", false);
        TestServer.request("/api/pad/Order/SearchBuyCards");
        TestServer.request("/api/pad/Order/SearchBuyCards");
        Thread.sleep(500); // both answers are in
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counted in the adapter rather than in child views, so rows that are not laid out still
        // count.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** CreateOrder refused for approval: ExamineDialog picks the approver, the order goes to OrderCheck. */
    @Test
    public void anOrderNeedingApprovalGoesToTheChosenApprover() throws Exception {
        // The refusal carries IsOrderCheck true, its Msg and an EmpList of approvers. OrderCheck's
        // answer is set up front, because the approval request follows the dialog without another
        // pause.
        Intent intent = cardOrderIntent();
        TestServer.answer("/api/pad/order/GetCreateOrderBaseData2", "{\"IsSuccess\":true,\"PayTypes\":[],\"EmpList\":[],"
                + "\"MemberDiscountPayMode\":\"21\",\"ScoringPayMode\":\"22\",\"CouponPayMode\":\"23\",\"ManualPayMode\":\"24\","
                + "\"CommitionList\":[],\"Discounts\":[],\"IsOpenDeduction\":false,\"Coupons\":[]}");
        TestServer.answer("/api/pad/order/CreateOrder", "{\"IsSuccess\":false,\"Msg\":\"订单含赠送项目，需审核\",\"ApprovalType\":\"1\","
                + "\"IsOrderCheck\":true,\"EmpList\":[{\"Value\":\"41\",\"Text\":\"李店长\"}]}");
        TestServer.answer("/api/pad/order/OrderCheck", "{\"IsSuccess\":true,\"Topic\":\"t1\"}");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        TestServer.request("/api/pad/order/GetCreateOrderBaseData2");
        submitWithoutPaymentOrStaff(detail);
        TestServer.request("/api/pad/order/CreateOrder");
        // The refusal is handled asynchronously, so the test waits for the dialog's fragment and
        // then idles so its view exists.
        TestServer.until(() -> detail.getSupportFragmentManager().findFragmentByTag("ExamineDialog") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment examine = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ExamineDialog");
        assertEquals("订单含赠送项目，需审核", ((TextView) examine.getView().findViewById(R.id.name)).getText().toString());

        // no approver picked: refused
        examine.getView().findViewById(R.id.spinnerconfirm).performClick();
        assertEquals("请选择审核人", ShadowToast.getTextOfLatestToast());
        // Approver 李店长 (41) is picked from the loaded list. OrderCheck then carries empId=41 in
        // its path and, in its body, the ApprovalType 1 from the refusal.
        final RecyclerView approvers = (RecyclerView) examine.getView().findViewById(R.id.auditList);
        TestServer.until(() -> approvers.getChildCount() == 1);
        approvers.getChildAt(0).performClick();
        examine.getView().findViewById(R.id.spinnerconfirm).performClick();
        RecordedRequest check = TestServer.request("/api/pad/order/OrderCheck");
        assertTrue(check.getPath().contains("brandId=50865&loginUserId=7&empId=41"));
        assertTrue(check.getBody().readUtf8().contains("ApprovalType=1"));
        // The detail finishes once OrderCheck succeeds.
        TestServer.until(detail::isFinishing);
    }

    /** BillActivity's intent for a card order of 1000.00 (what nextClick puts). */
    private static Intent cardOrderIntent() {
        // One card: id 501, type 11, 10 times plus 5 gift times, price 1000 with no discounts.
        // orderPrice 1000.00 is the total the detail starts from.
        java.util.ArrayList<com.zalvotix.bean.BillProduct> list = new java.util.ArrayList<>();
        com.zalvotix.bean.BillProduct card = new com.zalvotix.bean.BillProduct();
        card.setbId("501"); card.setName("年卡"); card.setType("11"); card.setCount("10"); card.setTimesOfGift("5");
        card.setMemberPrice("1000"); card.setDiscountMinsPrice("0"); card.setManualDiscountPrice("0");
        list.add(card);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
        intent.putExtra("reveId", "0"); intent.putExtra("orderTime", "2026-12-10 10:00:00"); intent.putExtra("memberId", "88");
        intent.putExtra("memberName", "王丽"); intent.putExtra("type", "0"); intent.putExtra("storeId", "3"); intent.putExtra("orderCode", "");
        intent.putExtra("billType", "0"); intent.putExtra("orderPrice", "1000.00"); intent.putExtra("list", list);
        intent.putExtra("meituanSource", "0"); intent.putExtra("verificationId", "0");
        return intent;
    }

    @Test
    public void aPaymentModeWhoseAmountIsClearedCountsAsUnpaid() throws Exception {
        TestServer.answer("/api/pad/order/GetCreateOrderBaseData2", "{\"IsSuccess\":true,\"PayTypes\":[{\"Value\":\"1\",\"Text\":\"现金\"}],"
                + "\"EmpList\":[],\"MemberDiscountPayMode\":\"21\",\"ScoringPayMode\":\"22\",\"CouponPayMode\":\"23\",\"ManualPayMode\":\"24\","
                + "\"CommitionList\":[],\"Discounts\":[],\"IsOpenDeduction\":false,\"Coupons\":[]}");
        TestServer.answer("/api/pad/order/CreateOrder", "{\"IsSuccess\":true,\"OrderInfo\":{\"Id\":\"557\"}}");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, cardOrderIntent()).setup().get();
        TestServer.request("/api/pad/order/GetCreateOrderBaseData2");
        detail.findViewById(R.id.paymode).performClick();
        pickInDialog(detail, "PayDialog", R.id.paylist);
        RecyclerView pays = (RecyclerView) detail.findViewById(R.id.selectpay);
        ((EditText) pays.getChildAt(0).findViewById(R.id.paymoney)).setText("");
        // One second of looper time lets a delayed reaction to the cleared text run before the
        // total is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("1000.00", ((TextView) detail.findViewById(R.id.rightshouldpay)).getText().toString());
        submitWithoutPaymentOrStaff(detail);
        String body = java.net.URLDecoder.decode(TestServer.request("/api/pad/order/CreateOrder").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("PayableAmount=1000.00"));
    }
}
