/*
 * Checks the statistics pages of Main2Activity against canned report answers. The app opens on the
 * overview, other pages are reached by clicking their tabs, and drill-down rows start detail
 * screens that are built from the captured intents. Requests are sent from main-looper work, so
 * sent() waits for them and TestServer.until waits for the views they fill. find and page locate a
 * fragment anywhere in the fragment tree, text reads a TextView, and each test checks how numbers
 * from an answer are rounded, scaled or ordered on screen.
 */
package com.zalvotix.fragment;

import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.zalvotix.TestServer;
import com.github.mikephil.charting.charts.PieChart;
import com.zalvotix.activity.ConsumeAnalysisActivity;
import com.zalvotix.activity.ConsumeTenActivity;
import com.zalvotix.activity.CustomerFunnelAnalysisActivity;
import com.zalvotix.activity.CustomerTenActivity;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.MemberProfileActivity;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.kymjs.chat.bean.MessageEvent;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

    /**
     * Set when a test builds the activity; page() and drill() read it, so they only work after
     * open() or a test's own build.
     */
    private Main2Activity main;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // The login's depId 5, token tk and headerGray 0 turn up later as StoreId=5 in report
        // bodies and as token=tk&isGray=0 on the dashboard path.
        TestServer.login("{\"todayShow\":1,\"statisticsShow\":1,\"depId\":\"5\",\"depName\":\"总部\",\"token\":\"tk\",\"headerGray\":\"0\"}");
        // the report results come back over a websocket at this address, one per request guid
        TestServer.answer("/api/CustomerService/GetMQDotnettyServer",
                "{\"errcode\":0,\"value\":\"" + URI.create(System.getProperty("wechatUrl")).getAuthority() + "\"}");
    }

    /**
     * Depth-first search over the fragments and, recursively, their child fragments, returning the
     * first instance of type. A null entry is skipped, a null child list ends that branch, and
     * null is returned when nothing matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f == null || f.getChildFragmentManager().getFragments() == null ? null
                    : find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The next request to this path, running the main looper meanwhile (requests follow socket events it delivers). */
    private static RecordedRequest sent(String path) throws Exception {
        // Up to 100 rounds of idling the main looper and then waiting 50 ms, about five seconds in
        // all. Requests to other paths taken meanwhile are discarded, so they cannot be asserted
        // afterwards. startsWith lets a query string follow the path.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = TestServer.SERVER.takeRequest(50, TimeUnit.MILLISECONDS);
            if (r != null && r.getPath().startsWith(path)) return r;
        }
        throw new AssertionError("no request to " + path);
    }

    private View page(Class<? extends Fragment> type) {
        return find(main.getSupportFragmentManager().getFragments(), type).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theOverviewShowsTheReportThatComesOverTheSocket() throws Exception {
        TestServer.answer("/api/ReportData/index1", "{\"IsSuccess\":true,"
                + "\"Product\":{\"SalesCategory\":[{\"ProductTypeName\":\"单次护理\",\"TRealPayAmount\":300.4}],"
                + "\"SaleTrend\":{\"Sing\":[\"10|a\",\"20|b\"],\"Product\":[\"1|a\",\"2|b\"],\"CourseGroup\":[\"0|a\",\"0|b\"],\"RechargeableCard\":[\"0|a\",\"0|b\"]}},"
                + "\"Consume\":{\"ListTime\":[\"1月\",\"2月\"],\"TotalChart\":[5,6],\"TotalFee\":800,\"LastYearFee\":10,\"LastMonthFee\":-5},"
                + "\"Order\":{\"TotalChart\":[100,200],\"TotalFee\":1200.6,\"LastYearFee\":12,\"LastMonthFee\":3},"
                + "\"MemberTypeData\":{\"ReservationCount\":4,\"MemberCount\":9,\"ToStoreCount\":6},"
                + "\"MemberComData\":{\"ReservationList\":[1,2],\"MemberList\":[3,4],\"ToStoreList\":[5,6]}}");
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        String body = sent("/api/ReportData/index1").getBody().readUtf8();
        // The overview asks for StoreId 5 from the login and Type=3.
        assertTrue(body, body.contains("BrandId=50865&StoreId=5&Type=3"));
        final View manager = page(ManagerFragment.class);
        // Amounts are rounded to whole yuan: TotalFee 1200.6 shows as ￥1201 and TRealPayAmount
        // 300.4 as ￥300, and MemberCount 9 gets a 人 suffix. The product chart holds one data set
        // per SaleTrend series, four in all, and entry 1 of the first set is the 20 from "20|b".
        TestServer.until(() -> text(manager, R.id.sale).equals("￥1201"));
        assertEquals("￥300", text(manager, R.id.projcet));
        assertEquals("9人", text(manager, R.id.membernum));
        BarData products = ((BarChart) manager.findViewById(R.id.productchart)).getData();
        assertEquals(4, products.getDataSetCount());
        assertEquals(20f, products.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);
    }

    /** Starts the app on the overview and waits for its report request, then opens another page. */
    private View open(int tab, Class<? extends Fragment> type) throws Exception {
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Waiting for the overview's request makes sure the app has finished starting before the
        // tab is clicked.
        sent("/api/ReportData/index1");
        main.findViewById(tab).performClick();
        return page(type);
    }

    /** Clicks a drill-down row and starts the screen it asks for, as the system would. */
    private android.app.Activity drill(View page, int row, Class<? extends android.app.Activity> screen) {
        page.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The click only records the intent, and checking its target before building the screen
        // gives a clear failure if another screen was asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(final android.app.Activity screen, final int index) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The detail screens fill their list after setup, so the wait runs until the list has more
        // than index rows.
        TestServer.until(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    @Test
    public void theSalesPageShowsTotalsAndTheStaffRanking() throws Exception {
        // This page keeps two decimals on the total (1500.5 → ￥1500.50) but rounds RechargeFee
        // 200.6 to ￥201. In the ranking, the second person's 450 against the leader's 900 gives
        // progress 50.
        TestServer.answer("/api/ReportData/OrderReportData1", "{\"IsSuccess\":true,\"Data\":{\"Totals\":{\"TotalFee\":1500.5,"
                + "\"SingleFee\":700,\"ProductFee\":300,\"CourseGroupFee\":200,\"RechargeableCardFee\":100,\"RechargeFee\":200.6},"
                + "\"EmpRank\":[{\"Name\":\"小美\",\"Fee\":900},{\"Name\":\"小丽\",\"Fee\":450}]}}");
        final View sale = open(R.id.statistics_sale, SaleFragment.class);
        TestServer.until(() -> text(sale, R.id.sale).equals("￥1500.50"));
        assertEquals("￥201", text(sale, R.id.wallet));
        final RecyclerView ranking = (RecyclerView) sale.findViewById(R.id.recyclerview);
        TestServer.until(() -> ranking.getChildCount() == 2);
        assertEquals("小丽", text(ranking.getChildAt(1), R.id.sourcename));
        assertEquals(50, ((ProgressBar) ranking.getChildAt(1).findViewById(R.id.bar)).getProgress());
    }

    @Test
    public void theConsumptionPageLeadsToItsAnalysisAndTopTen() throws Exception {
        TestServer.answer("/api/ReportData/ConsumeReportData1", "{\"IsSuccess\":true,\"Data\":{\"Totals\":{\"TotalFee\":1000,"
                + "\"SingleFee\":400,\"ProductFee\":300,\"CourseGroupFee\":200,\"RechargeableCardFee\":100},\"ListTime\":[\"1月\",\"2月\"],"
                + "\"SingleChart\":[1,2],\"ProductChart\":[3,4],\"CourseGroupChart\":[5,6],\"RechargeableCardChart\":[7,8],"
                + "\"EmpRank\":[{\"Name\":\"小美\",\"Fee\":600,\"MemberCount\":3},{\"Name\":\"小丽\",\"Fee\":300,\"MemberCount\":0}]}}");
        final View consume = open(R.id.statistics_consume, ConsumeFragment.class);
        // The consumption total is shown without a yuan sign as 1000.00, and its request starts
        // three months back.
        TestServer.until(() -> text(consume, R.id.consume).equals("1000.00"));
        assertTrue(sent("/api/ReportData/ConsumeReportData1").getBody().readUtf8().contains("StartTime=" + DateUtils.getDateWithMonth(-3)));

        android.app.Activity analysis = drill(consume, R.id.consumerl, ConsumeAnalysisActivity.class);
        // SingleFee 400 of TotalFee 1000 shows as ￥400.00 with progress 40, and entry 1 of data
        // set 3 is the 8 from RechargeableCardChart.
        assertEquals("￥400.00", text(analysis.getWindow().getDecorView(), R.id.project));
        assertEquals(40, ((ProgressBar) analysis.findViewById(R.id.projectbar)).getProgress());
        BarData chart = ((BarChart) analysis.findViewById(R.id.chart1)).getData();
        assertEquals(8f, chart.getDataSetByIndex(3).getEntryForIndex(1).getY(), 0f);

        android.app.Activity ten = drill(consume, R.id.tenrl, ConsumeTenActivity.class);
        // MemberCount 3 shows as 3人. A zero count hides the field as INVISIBLE, so the row keeps
        // its layout, and the fee of 300 shows as ￥300.
        assertEquals("3人", text(row(ten, 0), R.id.personnum));
        assertEquals(View.INVISIBLE, row(ten, 1).findViewById(R.id.personnum).getVisibility());
        assertEquals("￥300", text(row(ten, 1), R.id.price));
    }

    @Test
    public void theCustomerPageLeadsToTheProfileTheFunnelAndTheTopTen() throws Exception {
        TestServer.answer("/api/ReportData/GetMemberReportData1", "{\"IsSuccess\":true,\"NewMemberCount\":3,\"FirstCount\":2,"
                + "\"SecondCount\":1,\"ToStoreCount\":8,\"NewRegisterCount\":5,\"AppointmentCount\":7,\"FirstOrderCount\":4,"
                + "\"MemberTypeData\":{\"RegisterCount\":10,\"ReservationCount\":7,\"ToStoreCount\":8,\"OrderCount\":4,\"MemberCount\":6,\"ActiveCount\":2},"
                + "\"MemberComData\":{\"MemberList\":[1,2],\"RegisterList\":[3,4],\"ToStoreList\":[5,6],\"OrderList\":[7,8],\"ReservationList\":[9,10],\"ActiveList\":[11,12]},"
                + "\"DateList\":[\"1月\",\"2月\"],\"SourceList\":[{\"Name\":\"美团\",\"Count\":6,\"Amount\":1000.4},{\"Name\":\"转介绍\",\"Count\":3,\"Amount\":500}]}");
        final View customer = open(R.id.statistics_customer, CustomerFragment.class);
        // The page shows 8 store visits and 4 orders from the answer's counts.
        TestServer.until(() -> text(customer, R.id.storenum).equals("8"));
        assertEquals("4", text(customer, R.id.billnum));

        android.app.Activity profile = drill(customer, R.id.memberrl, MemberProfileActivity.class);
        // The profile reads MemberTypeData (RegisterCount 10 → 10人), and entry 0 of its chart's
        // data set 1 is the 9 from ReservationList.
        assertEquals("10人", text(profile.getWindow().getDecorView(), R.id.registernum));
        BarData chart = ((BarChart) profile.findViewById(R.id.chart1)).getData();
        assertEquals(9f, chart.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0f);

        View funnel = drill(customer, R.id.funnelrl, CustomerFunnelAnalysisActivity.class).getWindow().getDecorView();
        // The funnel pairs each stage name with its MemberTypeData count: register 10, store
        // visits 8, active 2.
        assertEquals("注册 10", text(funnel, R.id.funnel1text));
        assertEquals("到店 8", text(funnel, R.id.funnel2text));
        assertEquals("活跃 2", text(funnel, R.id.funnel6text));

        android.app.Activity ten = drill(customer, R.id.tenrl, CustomerTenActivity.class);
        assertEquals("美团", text(row(ten, 0), R.id.sourcename));
        // The amount 1000.4 is rounded to 1000, and the second source, at half the first, gets
        // progress 50.
        assertEquals("1000", text(row(ten, 0), R.id.price));
        assertEquals(50, ((ProgressBar) row(ten, 1).findViewById(R.id.bar)).getProgress());
    }

    @Test
    public void theOperationsDashboardFillsItsCards() throws Exception {
        TestServer.answer("/FirstdataMV2/Init", "{\"Message\":\"\",\"Entity\":{"
                + "\"Income\":{\"SalerAmount\":\"8000\",\"PlanSalerAmount\":\"10000\",\"ConsumeAmount\":\"6000\",\"TotalOrderFee\":\"9000\","
                + "\"DeductFee\":\"100\",\"DebtFee\":\"50\",\"RefundFee\":\"0\"},"
                + "\"StoreIncomeRanking\":[{\"StoreName\":\"一店\",\"Amount\":5000},{\"StoreName\":\"二店\",\"Amount\":2500}],"
                + "\"MemberTypeStatisticsData\":{},\"MemberFunnelList\":[],\"MemberFollowupData\":{},"
                + "\"MemberSourceRankingList\":[{\"Name\":\"美团\",\"Percent\":\"60\",\"Count\":\"6\"}],"
                + "\"OrderConsumeLineChartData\":{},\"EmpWorkData\":{},\"MaterieDatas\":{},\"EmpRankingData\":{},\"ProductRankingData\":{},"
                + "\"MarketingData\":{},\"Finance\":{\"WxAmount\":\"120\",\"ALiAmount\":\"80\",\"POSAmount\":\"0\",\"RateAmount\":\"1\","
                + "\"PayCount\":\"4\",\"AverageAmount\":\"50\"},\"KingDeePushData\":{}}}");
        final View operate = open(R.id.statistics_operate, OperateFragment.class);
        // Income strings are shown as they arrive (8000, and WxAmount 120).
        TestServer.until(() -> text(operate, R.id.money).equals("8000"));
        assertTrue(sent("/FirstdataMV2/Init").getPath().endsWith("?token=tk&isGray=0"));
        assertEquals("120", text(operate, R.id.wx));
        // The source pie takes Percent 60 as its first value, and in the store ranking 2500
        // against 5000 gives progress 50.
        assertEquals(60f, ((PieChart) operate.findViewById(R.id.chartsource)).getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        final RecyclerView stores = (RecyclerView) operate.findViewById(R.id.recyclerview);
        TestServer.until(() -> stores.getChildCount() == 2);
        assertEquals(50, ((ProgressBar) stores.getChildAt(1).findViewById(R.id.bar)).getProgress());
    }

    @Test
    public void aChartAnswerThatCantBeDrawnLeavesTheChartTabsUsable() throws Exception {
        TestServer.answer("/FirstdataMV2/LineChartData", "{\"Message\":\"\",\"Entity\":{}}");
        final View operate = open(R.id.statistics_operate, OperateFragment.class);
        // Clicking the customer chart tab disables the sale tab until the line-chart answer is
        // handled. An Entity without chart data must still re-enable the other tab.
        operate.findViewById(R.id.customer).performClick();
        assertTrue(!operate.findViewById(R.id.sale).isEnabled());
        sent("/FirstdataMV2/LineChartData");
        TestServer.until(() -> operate.findViewById(R.id.sale).isEnabled());

        // A body that is not JSON must also leave the tabs usable again.
        TestServer.answer("/FirstdataMV2/LineChartData", "<html>error</html>");
        operate.findViewById(R.id.sale).performClick();
        sent("/FirstdataMV2/LineChartData");
        TestServer.until(() -> operate.findViewById(R.id.customer).isEnabled());
    }

    @Test
    public void steppingTheDateRangeAsksAgainForTheNewDates() throws Exception {
        View sale = open(R.id.statistics_sale, SaleFragment.class);
        sent("/api/ReportData/OrderReportData1");
        // Stepping back moves EndTime to one month ago, and the range shown on the activity ends
        // there. Stepping forward returns to the default range, from three months ago to today.
        sale.findViewById(R.id.beforetimerl).performClick();
        String body = sent("/api/ReportData/OrderReportData1").getBody().readUtf8();
        assertTrue(body, body.contains("EndTime=" + DateUtils.getDateWithMonth(-1)));
        assertTrue(text(main.getWindow().getDecorView(), R.id.statisticsdate).endsWith(DateUtils.getDateWithMonth(-1)));
        sale.findViewById(R.id.aftertimerl).performClick();
        body = sent("/api/ReportData/OrderReportData1").getBody().readUtf8();
        assertTrue(body, body.contains("StartTime=" + DateUtils.getDateWithMonth(-3) + "&EndTime=" + DateUtils.getCurrentDate("yyyy-MM-dd")));
    }

    @Test
    public void anEarlierDateRangeShowsItsOwnAnswer() throws Exception {
        // The same path gets two answers in turn, so the page must show 900 after stepping back
        // rather than keep the first answer's 1500. A whole TotalFee such as 1500 still shows two
        // decimals.
        TestServer.answer("/api/ReportData/OrderReportData1", "{\"IsSuccess\":true,\"Data\":{\"Totals\":{\"TotalFee\":1500}}}");
        final View sale = open(R.id.statistics_sale, SaleFragment.class);
        TestServer.until(() -> text(sale, R.id.sale).equals("￥1500.00"));
        TestServer.answer("/api/ReportData/OrderReportData1", "{\"IsSuccess\":true,\"Data\":{\"Totals\":{\"TotalFee\":900}}}");
        sale.findViewById(R.id.beforetimerl).performClick();
        TestServer.until(() -> text(sale, R.id.sale).equals("￥900.00"));
    }

    @Test
    public void theFunnelLabelsEachCountWithItsOwnStage() throws Exception {
        TestServer.answer("/FirstdataMV2/Init", "{\"Message\":\"\",\"Entity\":{\"Income\":{},\"StoreIncomeRanking\":[],\"MemberTypeStatisticsData\":{},\"MemberFunnelList\":[{\"Name\":\"注册\",\"Amount\":40},"
                + "{\"Name\":\"预约\",\"Amount\":22},{\"Name\":\"到店\",\"Amount\":30},{\"Name\":\"开单\",\"Amount\":7},"
                + "{\"Name\":\"会员\",\"Amount\":12},{\"Name\":\"活跃\",\"Amount\":5}]}}");
        final View operate = open(R.id.statistics_operate, OperateFragment.class);
        // Stages fill the slots by amount from largest down (40, 30, 22, 12, 7 in slots one to
        // five), and each label keeps its own stage name rather than the name at that position in
        // the list.
        TestServer.until(() -> text(operate, R.id.funnel1text).equals("注册 40"));
        assertEquals("到店 30", text(operate, R.id.funnel2text));
        assertEquals("预约 22", text(operate, R.id.funnel3text));
        assertEquals("会员 12", text(operate, R.id.funnel4text));
        assertEquals("开单 7", text(operate, R.id.funnel5text));
    }

    @Test
    public void pickingAnotherDepartmentAsksAgainForIt() throws Exception {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        sent("/api/ReportData/index1");
        // The activity is paused and stopped before the pick is posted.
        controller.pause().stop();
        // DepActivity's tree answers NewTodayFragment's pick while the app waits behind it
        EventBus.getDefault().postSticky(new MessageEvent("nodeClick", "12,一店"));
        // The sticky event is still held when the activity starts and resumes. The next overview
        // request then carries StoreId 12 from the "12,一店" payload.
        controller.start().resume();
        String body = sent("/api/ReportData/index1").getBody().readUtf8();
        assertTrue(body, body.contains("StoreId=12&"));
    }
}
