/*
 * Robolectric tests for ConsumeActivity: a member is found in SearchDialog, GetConsumeBaseData2
 * fills the category list, and picked items get beauticians and materials before PostConsume sends
 * them. Other tests activate a greyed item, buy a package with the card, and pick the member
 * again. They also let an activation answer arrive after its dialog closed or after a recreate,
 * remove a beautician, and refuse bad submits. openWithMember stores the activity in the consume
 * field, which dialog, pickMember and the other helpers use, so every test opens the screen
 * through it first.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.TestServer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.bean.MessageEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.view.ViewGroup;

import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsumeActivityTest {

    /**
     * One order item; %s is IsGrayBtn, and true puts 激活 on its button. Its Id 601 is the
     * OrderProductId that gets posted, and it brings one material, 精油 (41), with amount 2.
     */
    static final String ITEM = "{\"wm_product\":{\"Id\":\"301\",\"NO\":\"P301\",\"Name\":\"面部护理\",\"Type\":\"1\",\"Wages\":\"10\","
            + "\"HuLiIntervalDays\":\"7\",\"ConsumeCommissionType\":\"0\",\"LowPrice\":\"0\",\"WagesType\":\"0\"},"
            + "\"TimesConsumed\":\"2\",\"Times\":\"10\",\"IsGrayBtn\":%s,\"IsHaveChildren\":false,\"OrUnlimited\":false,"
            + "\"OrderId\":\"501\",\"Id\":\"601\",\"ProductId\":\"301\",\"OrderNo\":\"D001\",\"Price\":\"100\",\"WorthTypeName\":\"次\","
            + "\"IsRefundAudit\":false,\"Materies\":[{\"Id\":\"0\",\"MaterieId\":\"41\",\"Name\":\"精油\",\"ConsumeUnit\":\"ml\",\"Amount\":\"2\"}]}";

    /**
     * One order, D001 of 2026-12-01, holds the given items, and ListTaoCan holds the given package
     * rows; there is also a consume record C001 for anna (7) and one beautician, Lily (21). The
     * category list shows the order's header row first and then one row per item. So child 0 reads
     * D001/2026-12-01 and child 1 is the first item, and two items make three rows.
     */
    static String baseData(String item, String taoCan) {
        return "{\"IsSuccess\":true,\"ConsumeCompleteRate\":40,\"ProductStatusList\":[],\"CanEditWages\":false,"
                + "\"Orders\":[{\"NO\":\"D001\",\"OrderTimeStr\":\"2026-12-01\",\"Debt\":\"0\",\"TypeName\":\"开单\",\"Step\":\"\",\"ListItem\":[" + item + "]}],"
                + "\"ListTaoCan\":[" + taoCan + "],\"ListChongZhi\":[],\"ListHuLi\":[],\"ListShangPing\":[],\"ListZengSong\":[],\"ListLimitDate\":[],"
                + "\"Consme\":{\"EmployeeId\":\"7\",\"EmployeeName\":\"anna\",\"Id\":\"0\",\"NO\":\"C001\",\"wm_consume_reservation\":[],"
                + "\"wm_consume_nursing\":[],\"Date0\":\"2026-12-11T10:00:00\",\"NextDate\":\"2026-12-18T10:00:00\",\"Remark\":\"\"},"
                + "\"EmpList\":[{\"Id\":\"21\",\"Name\":\"Lily\",\"FaceImage\":\"\"}],"
                + "\"MemberAccount\":{\"CurrentReal\":100,\"CurrentVirtual\":0}}";
    }

    /**
     * Set by openWithMember; the helpers read it.
     */
    ConsumeActivity consume;

    /** The names of the MessageEvents posted while this test is registered. */
    private final List<String> posted = new ArrayList<>();

    /**
     * Receives only while the test is registered on EventBus, which just the recreate test does.
     */
    @Subscribe
    public void posted(MessageEvent event) {
        posted.add(event.name);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"lStoreId\":\"3\",\"storeName\":\"一店\",\"Consume\":1,\"ActivateOrder\":1}");
    }

    /** As StoreManageFragment's consume tile starts it; then a member is picked in SearchDialog. */
    void openWithMember(String baseData) throws Exception {
        // Base data is answered before the member is picked, because picking asks for it at once.
        // Its path must carry member 88 and orderid 0, and the wait ends at two rows: the header
        // and the first item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumeActivity.class);
        intent.putExtra("storeId", "3");
        intent.putExtra("storeName", "一店");
        consume = Robolectric.buildActivity(ConsumeActivity.class, intent).setup().get();
        TestServer.answer("/api/ReservationStaff/SearchMember2", "{\"IsSuccess\":true,\"Total\":1,\"List\":[{\"Id\":\"88\",\"No\":\"M88\","
                + "\"Name\":\"王芳\",\"MemberTypeName\":\"金卡\",\"MemberType\":\"1\",\"Img\":\"\"}]}");
        TestServer.answer("/api/pad/Consume/GetConsumeBaseData2", baseData);
        pickMember();
        RecordedRequest base = TestServer.request("/api/pad/Consume/GetConsumeBaseData2");
        assertTrue(base.getPath(), base.getPath().contains("brandId=50865&storeId=3&memberId=88&orderid=0"));
        RecyclerView categories = consume.findViewById(R.id.categorylist);
        TestServer.until(() -> categories.getChildCount() >= 2);
    }

    /** Finds 王 in SearchDialog and picks the one member found. */
    void pickMember() throws Exception {
        // The search answer set by the caller holds one member, 王芳 (88).
        consume.findViewById(R.id.selectperson).performClick();
        View search = dialog("SearchDialog");
        ((EditText) search.findViewById(R.id.searchcontent)).setText("王");
        search.findViewById(R.id.search).performClick();
        RecyclerView members = search.findViewById(R.id.paylist);
        TestServer.until(() -> members.getChildCount() == 1);
        members.getChildAt(0).performClick();
    }

    /** Picks the first item and gives it all n beauticians that BeaDialog lists; returns the list of picked items. */
    RecyclerView pickFirstItemWithBeauticians(int n) throws Exception {
        ((RecyclerView) consume.findViewById(R.id.categorylist)).getChildAt(1).findViewById(R.id.select).performClick();
        // Child 1 of the category list is the first item, because child 0 is the order header; the
        // item lands as the single row of the picked list.
        RecyclerView selected = consume.findViewById(R.id.list);
        TestServer.until(() -> selected.getChildCount() == 1);
        // Paused before addbea so the double-click guard does not drop this tap.
        pause();
        selected.getChildAt(0).findViewById(R.id.addbea).performClick();
        View bea = dialog("BeaDialog");
        RecyclerView beauticians = bea.findViewById(R.id.beaList);
        TestServer.until(() -> beauticians.getChildCount() == n);
        // Every listed beautician is ticked. Both waits use the count n: first the dialog's chosen
        // list, then, after confirm, the picked row's own list.
        for (int i = 0; i < n; i++) {
            beauticians.getChildAt(i).findViewById(R.id.select).performClick();
        }
        TestServer.until(() -> ((RecyclerView) bea.findViewById(R.id.selectBeaList)).getChildCount() == n);
        bea.findViewById(R.id.confirm).performClick();
        TestServer.until(() -> ((RecyclerView) selected.getChildAt(0).findViewById(R.id.selectBeaList)).getChildCount() == n);
        return selected;
    }

    View dialog(String tag) throws Exception {
        // Waits until the fragment exists and has built its view, because showing it and
        // onCreateView both run later on the main looper.
        TestServer.until(() -> consume.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) consume.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) consume.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Real time first, then two seconds of main-looper time so that tasks posted with a delay in
     * the meantime run.
     */
    static void pause() throws InterruptedException {
        Thread.sleep(600); // past the double-click guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void itemPickedWithBeauticianAndMaterialIsPosted() throws Exception {
        openWithMember(baseData(String.format(ITEM, "false"), ""));
        RecyclerView categories = consume.findViewById(R.id.categorylist);
        // The header row shows the order number and date, as D001/2026-12-01.
        assertEquals("D001/2026-12-01", ((TextView) categories.getChildAt(0).findViewById(R.id.orderid)).getText().toString());
        RecyclerView selected = pickFirstItemWithBeauticians(1);

        // Answers for the materials search: one type and one material, 面膜 (42).
        TestServer.answer("/api/pad/Consume/GetMaterieTypes", "{\"IsSuccess\":true,\"Types\":[{\"currentId\":\"5\",\"name\":\"精油类\"}]}");
        TestServer.answer("/api/pad/Consume/SearchMaterie", "{\"IsSuccess\":true,\"List\":[{\"Name\":\"面膜\",\"MaterieId\":\"42\",\"MinbzUnit\":\"片\","
                + "\"NO\":\"M42\",\"TypeName\":\"面膜类\",\"Spec\":\"10片\",\"ConsumeUnit\":\"片\"}]}");
        pause();
        selected.getChildAt(0).findViewById(R.id.materials).performClick();
        View materials = dialog("MaterialsDialog");
        pause();
        materials.findViewById(R.id.add).performClick();
        View search = dialog("SearchMaterialsDialog");
        RecyclerView found = search.findViewById(R.id.swipe_target);
        TestServer.until(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        search.findViewById(R.id.confirm).performClick();
        // There are now two rows, the item's own 精油 and the added 面膜; the first row's amount is
        // then set to 3.
        TestServer.until(() -> ((RecyclerView) materials.findViewById(R.id.list)).getChildCount() == 2);
        ((EditText) ((RecyclerView) materials.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.etAmount)).setText("3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the typed amount is taken after a second
        materials.findViewById(R.id.confirm).performClick();
        TestServer.until(() -> ((TextView) selected.getChildAt(0).findViewById(R.id.selectmaterial)).getText().toString().contains("面膜"));

        TestServer.answer("/api/pad/Consume/PostConsume", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        consume.findViewById(R.id.submit).performClick();
        RecordedRequest post = TestServer.request("/api/pad/Consume/PostConsume");
        // The path carries login user 7, named anna.
        assertTrue(post.getPath().contains("loginUserId=7&loginUserName=anna"));
        String body = java.net.URLDecoder.decode(post.getBody().readUtf8(), "UTF-8");
        // Checks end in & where they can so the whole value must match; MaterieId=41&, for
        // example, cannot match 410.
        assertTrue(body, body.contains("MemberId=88&") && body.contains("StoreId=3&") && body.contains("NO=C001"));
        // The item goes out as nursing 0 with OrderProductId 601 and Worth1 of 1, one use.
        assertTrue(body, body.contains("wm_consume_nursing[0].OrderProductId=601&") && body.contains("wm_consume_nursing[0].Worth1=1&"));
        assertTrue(body, body.contains("wm_consume_nursing[0].wm_consume_service[0].BeauticianId=21&")
                && body.contains("wm_consume_nursing[0].wm_consume_service[0].BeauticianName=Lily&"));
        assertTrue(body, body.contains("wm_consume_nursing[0].Materies[0].MaterieId=41&")
                && body.contains("wm_consume_nursing[0].Materies[1].MaterieId=42&"));
        // The typed 3 replaces the original 2 for 精油 and is sent as 3.0.
        assertTrue(body, body.contains("wm_consume_nursing[0].Materies[0].Amount=3.0&"));
        TestServer.until(() -> "消耗数据提交完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGreyedProductIsActivatedAndAPackageIsBoughtWithTheCard() throws Exception {
        // A package row for the meal list: product 701, worth 300, in order 502, with order
        // product id 602.
        String meal = "{\"wm_product\":{\"Id\":\"701\",\"NO\":\"T701\",\"Name\":\"自由组合\",\"Type\":\"7\",\"Wages\":\"0\","
                + "\"HuLiIntervalDays\":\"0\",\"ConsumeCommissionType\":\"0\",\"LowPrice\":\"0\",\"WagesType\":\"0\"},"
                + "\"TimesConsumed\":\"0\",\"Times\":\"1\",\"IsGrayBtn\":false,\"IsHaveChildren\":false,\"OrUnlimited\":false,"
                + "\"OrderId\":\"502\",\"Id\":\"602\",\"ProductId\":\"701\",\"OrderNo\":\"D002\",\"Price\":\"300\",\"WorthTypeName\":\"元\","
                + "\"IsRefundAudit\":false,\"Materies\":[]}";
        openWithMember(baseData(String.format(ITEM, "true"), meal));
        RecyclerView categories = consume.findViewById(R.id.categorylist);
        // With IsGrayBtn true, the item's button reads 激活 and opens ActiveDialog instead of adding
        // the item.
        TextView activate = categories.getChildAt(1).findViewById(R.id.select);
        assertEquals("激活", activate.getText().toString());
        activate.performClick();
        View active = dialog("ActiveDialog");
        active.findViewById(R.id.datefr).performClick();
        // The date is set by clicking inside the picker dialog that ShadowDialog reports as the
        // latest; the request's date below then starts with 20.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        ((EditText) active.findViewById(R.id.remark)).setText("客户到店");
        TestServer.answer("/api/pad/consume/ActivateOrderProduct", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        // Kept to detect the refresh: after a successful activation the base data is read again
        // and the list gets a new adapter.
        Object shown = categories.getAdapter();
        active.findViewById(R.id.confirm).performClick();
        String body = java.net.URLDecoder.decode(TestServer.request("/api/pad/consume/ActivateOrderProduct").getBody().readUtf8(), "UTF-8");
        // The form holds brandId, then orderProductId 601, then the date, with Remark last.
        assertTrue(body, body.startsWith("brandId=50865&orderProductId=601&date=20") && body.endsWith("&Remark=客户到店"));
        TestServer.until(() -> ShadowToast.showedToast("激活成功"));
        TestServer.request("/api/pad/Consume/GetConsumeBaseData2");
        TestServer.until(() -> categories.getAdapter() != shown);

        // The meal tab shows the single package row.
        consume.findViewById(R.id.meal).performClick();
        TestServer.until(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).findViewById(R.id.select).performClick();
        View buy = dialog("CardBuyMealDialog");
        assertEquals("名称：自由组合，价值：300", ((TextView) buy.findViewById(R.id.content)).getText().toString());
        // Confirm asks once more in a plain dialog. The answers for the purchase and for the
        // refreshed base data, now order D003 of 2026-12-11, are set before that second confirm.
        buy.findViewById(R.id.confirm).performClick();
        TestServer.answer("/api/pad/order/CardBuyTaoCan2", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        TestServer.answer("/api/pad/Consume/GetConsumeBaseData2", baseData(String.format(ITEM, "false"), "")
                .replace("D001\",\"OrderTimeStr\":\"2026-12-01", "D003\",\"OrderTimeStr\":\"2026-12-11"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        RecordedRequest bought = TestServer.request("/api/pad/order/CardBuyTaoCan2");
        assertTrue(bought.getPath().contains("brandId=50865&loginUserId=7&storeId=3"));
        body = bought.getBody().readUtf8();
        // Worth1 is the package's price of 300, sent last; ids 602 and 502 come from the package
        // row.
        assertTrue(body, body.contains("OrderProductId=602&OrderId=502") && body.endsWith("Worth1=300"));
        TestServer.until(() -> ShadowToast.showedToast("购买成功"));
        TestServer.request("/api/pad/Consume/GetConsumeBaseData2");
        // the orders, packages and cards are read again: the bought package now stands in an order of its own
        TestServer.until(() -> categories.getChildCount() == 2 && "D003/2026-12-11".equals(
                ((TextView) categories.getChildAt(0).findViewById(R.id.orderid)).getText().toString()));
    }

    /**
     * Picking a member again reloads the base data, and the picked list must end up empty.
     */
    @Test
    public void pickingTheMemberAgainEmptiesThePickedItems() throws Exception {
        openWithMember(baseData(String.format(ITEM, "false"), ""));
        ((RecyclerView) consume.findViewById(R.id.categorylist)).getChildAt(1).findViewById(R.id.select).performClick();
        RecyclerView selected = consume.findViewById(R.id.list);
        TestServer.until(() -> selected.getChildCount() == 1);
        pause();
        pickMember();
        TestServer.request("/api/pad/Consume/GetConsumeBaseData2");
        TestServer.until(() -> selected.getChildCount() == 0);
    }

    /** A greyed item's activation confirmed with a date; the answer is not handled yet. */
    View confirmActivation() throws Exception {
        // Uses a greyed item, so the first item's button opens ActiveDialog.
        openWithMember(baseData(String.format(ITEM, "true"), ""));
        ((RecyclerView) consume.findViewById(R.id.categorylist)).getChildAt(1).findViewById(R.id.select).performClick();
        View active = dialog("ActiveDialog");
        active.findViewById(R.id.datefr).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        TestServer.answer("/api/pad/consume/ActivateOrderProduct", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        active.findViewById(R.id.confirm).performClick();
        return active;
    }

    /**
     * The dialog is closed and its removal executed before the request is taken, so the refresh
     * must not depend on the dialog still being shown.
     */
    @Test
    public void anActivationAnsweredAfterItsDialogClosedStillRefreshesTheOrders() throws Exception {
        View active = confirmActivation();
        RecyclerView categories = consume.findViewById(R.id.categorylist);
        Object shown = categories.getAdapter();
        active.findViewById(R.id.close).performClick();
        consume.getSupportFragmentManager().executePendingTransactions(); // closed before the answer is handled
        TestServer.request("/api/pad/consume/ActivateOrderProduct");
        TestServer.until(() -> categories.getAdapter() != shown);
    }

    @Test
    public void anActivationAnsweredAfterTheScreenTurnedIsTakenQuietly() throws Exception {
        // Registered on the bus to see the posted events. recreate replaces the activity before
        // the answer is taken, and the answer must still end in an activeSuccess event.
        EventBus.getDefault().register(this);
        confirmActivation();
        consume.recreate();
        TestServer.request("/api/pad/consume/ActivateOrderProduct");
        TestServer.until(() -> posted.contains("activeSuccess"));
    }

    /**
     * Two items: the second (602) has Wages 30 and the first has Wages 10. A second beautician,
     * Mia (22), is added to the staff.
     */
    @Test
    public void removingABeauticianSharesOutTheWagesOfHerOwnItem() throws Exception {
        String second = String.format(ITEM, "false").replace("601", "602").replace("\"Wages\":\"10\"", "\"Wages\":\"30\"");
        openWithMember(baseData(String.format(ITEM, "false") + "," + second, "")
                .replace("\"FaceImage\":\"\"}]", "\"FaceImage\":\"\"},{\"Id\":\"22\",\"Name\":\"Mia\",\"FaceImage\":\"\"}]"));
        RecyclerView categories = consume.findViewById(R.id.categorylist);
        TestServer.until(() -> categories.getChildCount() == 3);
        // Both beauticians go on the first item, and then the second item is picked.
        RecyclerView selected = pickFirstItemWithBeauticians(2);

        pause();
        categories.getChildAt(2).findViewById(R.id.select).performClick();
        TestServer.until(() -> selected.getChildCount() == 2);
        ((RecyclerView) selected.getChildAt(0).findViewById(R.id.selectBeaList)).getChildAt(1).findViewById(R.id.clear).performClick();
        // After Mia is cleared from the first item, Lily alone keeps that item's whole wage,
        // 10.00, which the second item's 30 does not touch.
        RecyclerView left = selected.getChildAt(0).findViewById(R.id.selectBeaList);
        TestServer.until(() -> left.getChildCount() == 1);
        assertEquals("提成：10.00", ((TextView) left.getChildAt(0).findViewById(R.id.wages)).getText().toString());
    }

    @Test
    public void anItemThatCantBeAddedSaysSo() throws Exception {
        // A gift nursing row (801, source 赠送护理) is hung under the item: replaceFirst swaps the
        // item's last brace for a ListNursing field followed by a new brace. The list then has
        // three rows: header, item and nursing.
        String nursing = ",\"ListNursing\":[{\"wm_product_nursing\":{\"Id\":\"801\",\"SourceType\":3,\"SourceName\":\"赠送护理\"},"
                + "\"PackegeProducts\":[],\"ProductType\":\"1\",\"ConsumedAmount\":\"0\",\"MaxEnableAmount\":\"5\",\"IsGrayBtn\":false,"
                + "\"IsHaveChildren\":false,\"OrUnlimited\":false,\"OrderId\":\"501\",\"OrderProductId\":\"601\",\"Id\":\"602\","
                + "\"ProductNursingId\":\"803\",\"Price\":\"100\",\"WorthTypeName\":\"次\",\"IsRefundAudit\":false,\"Materies\":[]}]}";
        openWithMember(baseData(String.format(ITEM, "false").replaceFirst("}$", nursing), ""));
        RecyclerView categories = consume.findViewById(R.id.categorylist);
        TestServer.until(() -> categories.getChildCount() == 3);
        categories.getChildAt(2).findViewById(R.id.select).performClick();
        // The nursing row cannot be added: the toast names its source after four spaces, and the
        // picked list stays empty.
        assertEquals("    赠送护理添加失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) consume.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void submittingWithNothingPickedOrAnUnreadableAnswerIsRefused() throws Exception {
        openWithMember(baseData(String.format(ITEM, "false"), ""));
        consume.findViewById(R.id.submit).performClick();
        // Submit with nothing picked is refused by a toast.
        assertEquals("请添加护理产品！", ShadowToast.getTextOfLatestToast());

        pause();
        ((RecyclerView) consume.findViewById(R.id.categorylist)).getChildAt(1).findViewById(R.id.select).performClick();
        // A non-JSON answer to PostConsume. The submit asks first, because the item has no
        // beautician.
        TestServer.answer("/api/pad/Consume/PostConsume", "<html>502 Bad Gateway</html>");
        pause();
        consume.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // no beautician: submit anyway
        TestServer.request("/api/pad/Consume/PostConsume");
        TestServer.until(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, submit is enabled again so that a retry is possible.
        assertTrue(consume.findViewById(R.id.submit).isEnabled());
    }
}
