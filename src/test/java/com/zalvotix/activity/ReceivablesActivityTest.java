/*
 * Drives the receivables screens end to end under Robolectric against a local test server. Each
 * test sets the answer for an endpoint before it builds the screen that asks for it, then checks
 * the recorded request and the views filled from the reply. Screens are chained by taking the
 * intent an activity started and building the next activity from it by hand. openWithDebts and
 * payTheDebtByCustomerScan hold the shared setup; the second walks from a debt row through the
 * amount and sales people, then the scan choice, to the customer-scan code. Payment results arrive
 * either as sticky EventBus events or over a websocket served by the test server, and
 * TestServer.until waits for the UI updates that follow.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.bean.Receivables;
import com.zalvotix.bean.SalesMan;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.bean.MessageEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360 by 800 dp screen keeps layout the same on every run, and the row counts the tests
 * wait on are the laid-out children of each RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ReceivablesActivityTest {
    /**
     * One debt order, id 501, owing 300.00, with a single divider: employee 21 in position 2. The
     * row shows the debt as ￥300.00, and SetMoneyActivity later matches employee 21 against the
     * staff list to preselect a salesperson.
     */
    private static final String DEBTS = "{\"IsSuccess\":true,\"Msg\":\"\",\"ListOrder\":[{\"OrderId\":\"501\",\"OrderNO\":\"D20260101\","
            + "\"OrderTime\":\"2026-12-10\",\"MemberName\":\"张敏\",\"MemberNO\":\"M008\",\"FaceImage\":\"\",\"StateName\":\"欠款\","
            + "\"MemberTypeName\":\"金卡\",\"Debt\":\"300.00\",\"Sex\":\"女\",\"Phone\":\"13800000000\",\"MemberId\":\"88\","
            + "\"Dividers\":[{\"PositionId\":\"2\",\"DividerId\":\"21\",\"Rate\":1}]}]}";
    /**
     * One paid entry of 120.00 that carries three different numbers, WX9, R9 and P9, so the tests
     * can tell which one a view or request uses: the row shows R9 and the cancel sends WX9.
     */
    private static final String PAID = "{\"Summation\":{\"CountAmount\":\"120.00\"},\"EntityList\":[{\"MemberId\":\"88\","
            + "\"MemberNo\":\"M008\",\"MermberName\":\"张敏\",\"FaceImage\":\"\",\"Amount\":\"120.00\",\"UserPayType\":\"微信\","
            + "\"PayStatus\":\"1\",\"PayPass\":\"\",\"PayNOWxAli\":\"WX9\",\"VoucherNO\":\"\",\"RealPayNO\":\"R9\","
            + "\"PayTime\":\"2026-12-11 09:00\",\"PayNO\":\"P9\"}]}";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // Every test starts from this login, and its storeId 3 is the store id that the request
        // assertions below look for in paths and forms.
        TestServer.login("{\"depId\":\"3\",\"depName\":\"一店\",\"storeId\":\"3\",\"userStoreId\":\"3\",\"Payment\":1}");
    }

    /**
     * Answers the debt search before building ReceivablesActivity, because the screen asks for it
     * during setup. The request must carry brandId=50865 and storeId=3 in its path and
     * SearchType=1 in its body. The method returns only once the list shows the single debt row.
     */
    private ReceivablesActivity openWithDebts() throws Exception {
        TestServer.answer("/api/pad/order/SearchDebtOrders", DEBTS);
        final ReceivablesActivity activity = Robolectric.buildActivity(ReceivablesActivity.class, new Intent()).setup().get();
        RecordedRequest debts = TestServer.request("/api/pad/order/SearchDebtOrders");
        assertTrue(debts.getPath().contains("brandId=50865&storeId=3"));
        assertTrue(debts.getBody().readUtf8().contains("SearchType=1"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        // The adapter may be attached after setup returns, so the wait checks for it before
        // counting rows.
        TestServer.until(() -> list.getAdapter() != null && list.getChildCount() == 1);
        return activity;
    }

    @Test
    public void theDebtsAndThePaidListAreShown() throws Exception {
        ReceivablesActivity activity = openWithDebts();
        View row = ((RecyclerView) activity.findViewById(R.id.swipe_target)).getChildAt(0);
        // The debt of 300.00 gets a yuan sign in the row.
        assertEquals("￥300.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("张敏", ((TextView) row.findViewById(R.id.nickname)).getText().toString());

        TestServer.answer("/api/pad/Order/PayedListPolymerized", PAID);
        activity.findViewById(R.id.collectionbtn).performClick();
        // This endpoint's path spells brandid in lower case, unlike the debt search, and the
        // assertion matches that exact case.
        assertTrue(TestServer.request("/api/pad/Order/PayedListPolymerized").getPath().contains("brandid=50865&storeId=3"));
        final RecyclerView paid = (RecyclerView) activity.findViewById(R.id.list);
        TestServer.until(() -> paid.getAdapter() != null && paid.getChildCount() == 1);
        // The total comes from Summation.CountAmount, and the row's payment number comes from
        // RealPayNO (R9), not from PayNO or PayNOWxAli.
        assertEquals("总收入：￥120.00", ((TextView) activity.findViewById(R.id.paymenttotalprice)).getText().toString());
        assertEquals("支付编号：R9", ((TextView) paid.getChildAt(0).findViewById(R.id.payno)).getText().toString());
    }

    /** Row "收款" → SetMoneyActivity → a second sales person from SaleDialog → ScanActivity → CustomerScanActivity. */
    private CustomerScanActivity payTheDebtByCustomerScan() throws Exception {
        ReceivablesActivity receivables = openWithDebts();
        ((RecyclerView) receivables.findViewById(R.id.swipe_target)).getChildAt(0).findViewById(R.id.pay).performClick();
        // Clicking the row's pay button only records the start of SetMoneyActivity, so the intent
        // is taken from the shadow and the screen is built from it; each later step of the chain
        // moves on the same way.
        Intent toSetMoney = shadowOf(receivables).getNextStartedActivity();
        assertEquals(SetMoneyActivity.class.getName(), toSetMoney.getComponent().getClassName());

        // The staff list has 王丽 (21) and 李娜 (22). The order's divider 21 makes 王丽 the only
        // preselected row, and the amount field is prefilled with the order's 300.00 debt.
        TestServer.answer("/api/pad/order/GetPaymentBaseData", "{\"IsSuccess\":true,\"EmpList\":[{\"Value\":\"21\",\"Text\":\"王丽\"},"
                + "{\"Value\":\"22\",\"Text\":\"李娜\"}],\"Positions\":[{\"Value\":\"2\",\"Text\":\"美容师\"}]}");
        final SetMoneyActivity setMoney = Robolectric.buildActivity(SetMoneyActivity.class, toSetMoney).setup().get();
        assertTrue(TestServer.request("/api/pad/order/GetPaymentBaseData").getPath().contains("brandId=50865&storeId=3"));
        final RecyclerView sales = (RecyclerView) setMoney.findViewById(R.id.selectsale);
        TestServer.until(() -> sales.getAdapter() != null && sales.getChildCount() == 1);
        assertEquals("王丽", ((TextView) sales.getChildAt(0).findViewById(R.id.salename)).getText().toString());
        assertEquals("300.00", ((EditText) setMoney.findViewById(R.id.writemoney)).getText().toString());

        // Opening SaleDialog and picking the second employee, 李娜, adds her as a second row. Once
        // two people share the order, the new row's rate reads 50.00.
        setMoney.findViewById(R.id.salesman).performClick();
        TestServer.until(() -> setMoney.getSupportFragmentManager().findFragmentByTag("SaleDialog") != null);
        final DialogFragment saleDialog = (DialogFragment) setMoney.getSupportFragmentManager().findFragmentByTag("SaleDialog");
        final RecyclerView employees = (RecyclerView) saleDialog.getView().findViewById(R.id.salelist);
        TestServer.until(() -> employees.getChildCount() == 2);
        employees.getChildAt(1).performClick();
        saleDialog.getView().findViewById(R.id.confirm).performClick();
        TestServer.until(() -> sales.getChildCount() == 2);
        assertEquals("50.00", ((EditText) sales.getChildAt(1).findViewById(R.id.salerate)).getText().toString());

        // Confirming leads to ScanActivity, and choosing customer scan leads to
        // CustomerScanActivity, which asks for a pay URL as soon as it is built.
        setMoney.findViewById(R.id.confirm).performClick();
        Intent toScan = shadowOf(setMoney).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        scan.findViewById(R.id.customerscan).performClick();
        Intent toCustomerScan = shadowOf(scan).getNextStartedActivity();
        assertEquals(CustomerScanActivity.class.getName(), toCustomerScan.getComponent().getClassName());

        TestServer.answer("/Scan/CustomScanUrl", "{\"IsSuccess\":true,\"Msg\":\"\",\"Url\":\"weixin://wxpay/bizpayurl?pr=abc\"}");
        final CustomerScanActivity customerScan = Robolectric.buildActivity(CustomerScanActivity.class, toCustomerScan).setup().get();
        // The form must carry the order, the full fee and both dividers, indexed from 0 with
        // URL-encoded brackets. 21 at index 0 keeps its position 2, and 22 at index 1 is the one
        // picked in the dialog. The method returns once the code image has been drawn from the
        // returned URL.
        String form = TestServer.request("/Scan/CustomScanUrl").getBody().readUtf8();
        assertTrue(form, form.contains("orderId=501") && form.contains("fee=300.00"));
        assertTrue(form, form.contains("dividers%5B0%5D.DividerId=21") && form.contains("dividers%5B1%5D.DividerId=22"));
        assertTrue(form, form.contains("dividers%5B0%5D.PositionId=2"));
        final ImageView code = (ImageView) customerScan.findViewById(R.id.paycode);
        TestServer.until(() -> code.getDrawable() != null);
        return customerScan;
    }

    /** BillDetailActivity hands its order's sales people on; one no longer on the staff list, and a malformed amount. */
    @Test
    public void anOrdersSalesPeopleAreNamedOnceAndAMalformedAmountIsRefused() throws Exception {
        // Divider 21 comes with a blank name, and divider 23 is absent from the one-person staff
        // list answered below.
        Receivables order = new Receivables();
        order.setFeeTotal("300.00");
        order.setFaceImage("");
        order.setOrderId("501");
        ArrayList<SalesMan> dividers = new ArrayList<>();
        dividers.add(new SalesMan());
        dividers.get(0).setSalesId("21");
        dividers.get(0).setSalesText("");
        dividers.get(0).setSalePositionId("2");
        dividers.add(new SalesMan());
        dividers.get(1).setSalesId("23");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMoneyActivity.class).putExtra("orderType", 1)
                .putExtra("receivables", order).putExtra("list", dividers);
        TestServer.answer("/api/pad/order/GetPaymentBaseData", "{\"IsSuccess\":true,\"EmpList\":[{\"Value\":\"21\",\"Text\":\"王丽\"}],"
                + "\"Positions\":[{\"Value\":\"2\",\"Text\":\"美容师\"}]}");
        final SetMoneyActivity setMoney = Robolectric.buildActivity(SetMoneyActivity.class, intent).setup().get();
        TestServer.request("/api/pad/order/GetPaymentBaseData");
        final RecyclerView sales = (RecyclerView) setMoney.findViewById(R.id.selectsale);
        // Only 王丽 shows: 21 takes its name from the staff list, and 23, having no match, is
        // dropped.
        TestServer.until(() -> sales.getAdapter() != null && sales.getChildCount() == 1);
        assertEquals("王丽", ((TextView) sales.getChildAt(0).findViewById(R.id.salename)).getText().toString());
        setMoney.findViewById(R.id.salesman).performClick();
        TestServer.until(() -> setMoney.getSupportFragmentManager().findFragmentByTag("SaleDialog") != null);
        View saleDialog = ((DialogFragment) setMoney.getSupportFragmentManager().findFragmentByTag("SaleDialog")).getView();
        RecyclerView employees = (RecyclerView) saleDialog.findViewById(R.id.salelist);
        TestServer.until(() -> employees.getChildCount() == 1);
        // 王丽 is already in the list, so picking her again must not add a second row.
        employees.getChildAt(0).performClick();
        saleDialog.findViewById(R.id.confirm).performClick();
        assertEquals(1, sales.getAdapter().getItemCount()); // picked again, 王丽 stands once

        EditText amount = (EditText) setMoney.findViewById(R.id.writemoney);
        // A second decimal point is refused: a toast explains the error and the field is emptied
        // rather than kept.
        amount.setText("1.2.");
        assertEquals("亲，您输入的格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void aRefusedPaymentSetupSaysWhyAndCloses() throws Exception {
        // A refused base-data answer shows its Msg as a toast and finishes the screen. orderType 0
        // with no order extras is enough to reach that request.
        TestServer.answer("/api/pad/order/GetPaymentBaseData", "{\"IsSuccess\":false,\"Msg\":\"门店已停用\"}");
        final SetMoneyActivity setMoney = Robolectric.buildActivity(SetMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetMoneyActivity.class).putExtra("orderType", 0)).setup().get();
        TestServer.request("/api/pad/order/GetPaymentBaseData");
        TestServer.until(setMoney::isFinishing);
        assertEquals("门店已停用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDebtPaidByCustomerScanShowsTheSuccessDialog() throws Exception {
        final CustomerScanActivity customerScan = payTheDebtByCustomerScan();
        // The result is a codePayResult event whose JSON fills PaySuccessDialog. It is posted
        // sticky, so the event is still held for a subscriber that registers after the post.
        EventBus.getDefault().postSticky(new MessageEvent("codePayResult", "{\"IsSuccess\":true,\"Amount\":\"300.00\","
                + "\"PayModeName\":\"微信\",\"PayNO\":\"P77\",\"PayTime\":\"2026-12-11 10:00\"}"));
        TestServer.until(() -> customerScan.getSupportFragmentManager().findFragmentByTag("PaySuccessDialog") != null);
        View success = customerScan.getSupportFragmentManager().findFragmentByTag("PaySuccessDialog").getView();
        assertEquals("300.00", ((TextView) success.findViewById(R.id.amount)).getText().toString());
        assertEquals("P77", ((TextView) success.findViewById(R.id.payno)).getText().toString());

        // Confirming the success dialog finishes CustomerScanActivity.
        success.findViewById(R.id.confirm).performClick();
        TestServer.until(customerScan::isFinishing);
    }

    @Test
    public void aFailedPaymentShowsTheFailDialogAndANewCode() throws Exception {
        final CustomerScanActivity customerScan = payTheDebtByCustomerScan();
        // A failed result shows its Msg in PayFailDialog, and the screen asks again for a pay URL.
        // That second request is the one asserted last, because the first was already taken inside
        // payTheDebtByCustomerScan.
        EventBus.getDefault().postSticky(new MessageEvent("codePayResult", "{\"IsSuccess\":false,\"Msg\":\"余额不足\"}"));
        TestServer.until(() -> customerScan.getSupportFragmentManager().findFragmentByTag("PayFailDialog") != null);
        View fail = customerScan.getSupportFragmentManager().findFragmentByTag("PayFailDialog").getView();
        assertEquals("余额不足", ((TextView) fail.findViewById(R.id.reason)).getText().toString());
        assertNotNull(TestServer.request("/Scan/CustomScanUrl"));
    }

    @Test
    public void theNewCodeAfterAFailedPaymentShowsItsResult() throws Exception {
        // Points the socket address lookup at the test server's own port, so the payment results
        // come over a websocket instead of an EventBus post.
        TestServer.answer("/api/CustomerService/GetMQDotnettyServer", "{\"errcode\":0,\"value\":\"127.0.0.1:" + TestServer.SERVER.getPort() + "/ws\"}");
        final String[] results = {"{\"IsSuccess\":false,\"Msg\":\"用户余额不足\"}", "{\"IsSuccess\":true,\"Amount\":\"300.00\","
                + "\"PayModeName\":\"微信\",\"PayNO\":\"P78\",\"PayTime\":\"2026-12-11 10:05\"}"};
        final AtomicInteger opened = new AtomicInteger();
        TestServer.socket("/ws/", new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // Each socket opened gets the next result, with Math.min capping the index at 1:
                // the first open gets the failure, and every later open (index 1, 2, …) gets the
                // success.
                socket.send(results[Math.min(opened.getAndIncrement(), 1)]);
            }
        });
        final CustomerScanActivity customerScan = payTheDebtByCustomerScan();
        // Waiting for the success dialog alone is enough, since it can only come from a second
        // socket opened for the new code after the failure. The fail dialog is still present and
        // keeps its reason.
        TestServer.until(() -> customerScan.getSupportFragmentManager().findFragmentByTag("PaySuccessDialog") != null);
        View fail = customerScan.getSupportFragmentManager().findFragmentByTag("PayFailDialog").getView();
        assertEquals("用户余额不足", ((TextView) fail.findViewById(R.id.reason)).getText().toString());
        View success = customerScan.getSupportFragmentManager().findFragmentByTag("PaySuccessDialog").getView();
        assertEquals("P78", ((TextView) success.findViewById(R.id.payno)).getText().toString());
    }

    @Test
    public void aPaymentIsCancelledWithTheLoginPassword() throws Exception {
        ReceivablesActivity activity = openWithDebts();
        TestServer.answer("/api/pad/Order/PayedListPolymerized", PAID);
        activity.findViewById(R.id.collectionbtn).performClick();
        final RecyclerView paid = (RecyclerView) activity.findViewById(R.id.list);
        TestServer.until(() -> paid.getAdapter() != null && paid.getChildCount() == 1);
        TestServer.request("/api/pad/Order/PayedListPolymerized");

        // The row's pay button opens a password dialog. A wrong password only raises a toast, and
        // the cancel answers are set after it.
        paid.getChildAt(0).findViewById(R.id.pay).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.password);
        password.setText("wrong");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // With the right password, two calls follow. CancelPayedPolymerized is sent with the row's
        // PayNOWxAli (WX9), then CancelPay with the DataStr (C9) that the first call returned.
        TestServer.answer("/api/pad/Order/CancelPayedPolymerized", "{\"IsSuccess\":true,\"Msg\":\"\",\"DataStr\":\"C9\"}");
        TestServer.answer("/api/pad/Order/CancelPay", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        password.setText("secret");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(TestServer.request("/api/pad/Order/CancelPayedPolymerized").getPath().contains("payNo=WX9"));
        assertTrue(TestServer.request("/api/pad/Order/CancelPay").getPath().contains("brandId=50865&payNO=C9"));
        // the paid list is asked again after the cancel
        final int asked = TestServer.SERVER.getRequestCount();
        // The request count is snapshotted so the wait ends only after a new request has arrived
        // following the cancel.
        TestServer.until(() -> TestServer.SERVER.getRequestCount() > asked);
        TestServer.request("/api/pad/Order/PayedListPolymerized");
    }

    @Test
    public void theOlderCollectionTakesTheCustomersScannedCode() throws Exception {
        ReceivablesActivity receivables = openWithDebts();
        // The older collection button starts CodeActivity, which asks for a page URL with money=0
        // and draws it as a code.
        receivables.findViewById(R.id.oldpay).performClick();
        Intent toCode = shadowOf(receivables).getNextStartedActivity();
        TestServer.answer("/api/Pad/Collection/GetPageUrlV2", "{\"IsSuccess\":true,\"url\":\"https://pay.example/c?s=3\"}");
        final CodeActivity code = Robolectric.buildActivity(CodeActivity.class, toCode).setup().get();
        assertTrue(TestServer.request("/api/Pad/Collection/GetPageUrlV2").getPath().contains("brandId=50865&storeId=3&money=0"));
        final ImageView qr = (ImageView) code.findViewById(R.id.paycode);
        TestServer.until(() -> qr.getDrawable() != null);

        // Clearing the amount opens a dialog. Entering 58 and choosing to scan the customer starts
        // ScanActivity with source "1".
        code.findViewById(R.id.clearmoney).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.waitmoney)).setText("58");
        dialog.findViewById(R.id.scancustomer).performClick();
        Intent toScan = shadowOf(code).getNextStartedActivity();
        assertEquals("1", toScan.getStringExtra("source"));

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        ((EditText) scan.findViewById(R.id.scantext)).setText("134567890123");
        // A typed code confirmed on ScanActivity finishes it with RESULT_OK.
        scan.findViewById(R.id.scanconfirm).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(scan).getResultCode());

        TestServer.answer("/api/Pad/Collection/MicroPay", "{\"errmsg\":\"支付成功\"}");
        // Handing that result back to CodeActivity makes it post MicroPay with store 3, the 58
        // entered and the scanned code, then toast the answer's errmsg.
        shadowOf(code).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        String form = TestServer.request("/api/Pad/Collection/MicroPay").getBody().readUtf8();
        assertTrue(form, form.contains("storeId=3&money=58&payCode=134567890123"));
        // The toast comes after the reply arrives, so the test waits for it rather than reading it
        // at once.
        TestServer.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
