/*
 * Robolectric tests that drive the main screen's booking board, its reservation dialogs, the claim
 * list and the store picker against a mock web server, checking each request's path or form body
 * and the views, dialogs and toasts that follow. setUp logs in as store 3, queues answers for the
 * store list, board and claim list, then builds the activity and waits until both board cells are
 * drawn. Each test registers its next answer before the click that triggers that request. The
 * helper next idles the main looper while it polls, so a handled answer can send its follow-up
 * request. tearDown drains what the other tabs still send.
 */
package com.zalvotix.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.QueryReveDetailActivity;
import com.zalvotix.activity.R;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.WebviewActivity;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import org.kymjs.chat.bean.MessageEvent;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    /**
     * One board cell. The five %s slots are the reservation id, employee id, cell text,
     * first-start flag and member id; String.format turns the int 11 into 11 and false into false,
     * so the JSON gets a bare number and boolean.
     */
    private static final String GRID = "{\"ReservationId\":\"%s\",\"EmployeeId\":%s,\"Text\":\"%s\",\"IsFirstStart\":%s,\"FirstStatus\":1,"
            + "\"TwoStatus\":0,\"IsAppoint\":false,\"IsCanReserve\":true,\"IsTwoStart\":false,\"IsCanvs\":false,\"EmpName\":\"Alice\","
            + "\"Time\":\"10:00\",\"IsConfrimArrive\":false,\"ConsumeCompleteRate\":0,\"MemberNoState\":0,\"MemberId\":\"%s\","
            + "\"MemberRemark\":\"\",\"Restype\":1,\"SourceUserId\":7}";
    /**
     * Two rows, each with one cell: a row with empty time and a free cell (id "0"), then the 10:00
     * row holding reservation 55 for member 901. findAll lists cells in that order, so index 1 is
     * reservation 55.
     */
    private static final String BOARD = "{\"IsSuccess\":true,\"Msg\":\"\",\"IsCreateTable\":true,\"ResourceTimeSection\":\"30\",\"Table\":["
            + "{\"Time\":\"\",\"Grids\":[" + String.format(GRID, "0", 11, "Alice", false, "0") + "]},"
            + "{\"Time\":\"10:00\",\"Grids\":[" + String.format(GRID, "55", 11, "V001;Wang;Facial", true, "901") + "]}]}";
    /**
     * Answer to the detail request. Its ProductName and StatusName are asserted in the dialog, and
     * MemberId 901 reappears in the arrival body and the member-page address.
     */
    private static final String DETAIL = "{\"IsSuccess\":true,\"Msg\":\"\",\"Detail\":{\"StatusName\":\"待确认\",\"Status\":1,"
            + "\"ServiceTypeName\":\"护理\",\"MemberName\":\"Wang\",\"MemberNO\":\"V001\",\"MemberLevel\":\"金卡\",\"Address\":\"一店\","
            + "\"EmployeeName\":\"Alice\",\"Time\":\"10:00\",\"Hour\":\"60\",\"Room\":\"A1\",\"ProductName\":\"Facial\",\"Remark\":\"null\","
            + "\"MemberRemark\":\"null\",\"IsCanEdit\":true,\"IsCanCancel\":true,\"MemberId\":\"901\"},"
            + "\"EditDetail\":{\"IsAppoint\":false,\"IsEnableMulty\":false,\"StartTime\":\"10:00\",\"EndTime\":\"11:00\",\"EmployeeId\":\"11\","
            + "\"EmployeeName\":\"Alice\",\"Room\":\"A1\",\"RoomId\":\"21\",\"ProductName\":\"Facial\",\"MemberId\":\"901\"}}";
    /**
     * Bare success answer shared by cancel, arrival, save and claim.
     */
    private static final String OK = "{\"IsSuccess\":true,\"Msg\":\"\"}";

    private Main2Activity main;

    /** The names of the MessageEvents posted while this test is registered. */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void posted(MessageEvent event) {
        posted.add(event.name);
    }

    @Before
    public void setUp() throws Exception {
        // Clears answers left by the previous test, then logs in as store 3 with token tk;
        // storeId=3 and Token=tk later appear in request paths and the member-page address.
        TestServer.reset();
        TestServer.login("{\"todayShow\":1,\"shopShow\":1,\"storeId\":\"3\",\"storeName\":\"一店\",\"token\":\"tk\"}");
        // MessageCount 5 is the source of the "5" asserted on the message badge.
        TestServer.answer("/api/ReservationStaff/GetStoreList", "{\"IsSuccess\":true,\"Msg\":\"\",\"MessageCount\":5,"
                + "\"List\":[{\"Id\":\"3\",\"Name\":\"一店\"},{\"Id\":\"4\",\"Name\":\"二店\"}]}");
        TestServer.answer("/api/ReservationStaff/BookingTable", BOARD);
        TestServer.answer("/api/ReservationStaff/GetClaimList", "{\"IsSuccess\":true,\"Msg\":\"\",\"List\":[{\"ReservationId\":\"77\","
                + "\"NO\":\"R77\",\"StateName\":\"待认领\",\"MemberName\":\"Li\",\"MemberNO\":\"V002\",\"MemberLevel\":\"银卡\","
                + "\"MemberFaceImage\":\"\",\"ServiceTypeName\":\"护理\",\"EmployeeName\":\"Bob\",\"StoreName\":\"一店\","
                + "\"Date\":\"2026-12-12\",\"IsClaim\":false,\"StoreId\":\"3\",\"MemberRemark\":\"\"}]}");
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Waits for the store-list request with brandId 50865 and loginUserId 7; these ids recur
        // in every later path and body.
        TestServer.request("/api/ReservationStaff/GetStoreList?brandId=50865&loginUserId=7");
        // The board is ready only once both cells with the calendar library's right id exist,
        // since the tests index cells 0 and 1.
        TestServer.until(() -> findAll(board().getView(), com.necer.R.id.right).size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        // the other tabs' requests still under way belong to this test, not the next
        while (TestServer.SERVER.takeRequest(300, java.util.concurrent.TimeUnit.MILLISECONDS) != null) {
            // drain
        }
    }

    /**
     * Returns null when no TodayReveFragment is attached; callers dereference the result at once.
     */
    private Fragment board() {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof TodayReveFragment) return f;
        }
        return null;
    }

    /** The next request to this path, running the main looper meanwhile (the answer before it is handled there). */
    private static RecordedRequest next(String path) throws Exception {
        // 500 rounds of a 10 ms poll is about five seconds. Each round first runs pending
        // main-thread work, so a handled answer can issue the next request. Requests to other
        // paths taken along the way are dropped, so a caller cannot ask for them afterwards.
        for (int i = 0; i < 500; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecordedRequest r = TestServer.SERVER.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (r != null && r.getPath().startsWith(path)) return r;
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Depth-first, parent before children, so the list order follows child order; a null view
     * gives an empty list.
     */
    private static List<View> findAll(View v, int id) {
        List<View> found = new ArrayList<>();
        if (v == null) return found;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(findAll(((ViewGroup) v).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Exact match on the whole text, so a cell showing "10:00 x" would not count as "10:00".
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Dialog openReservation() throws Exception {
        // Registered before the click because the click sends the detail request.
        TestServer.answer("/api/ReservationStaff/GetReservationDetail", DETAIL);
        findAll(board().getView(), com.necer.R.id.right).get(1).performClick();
        // The reservationId=55 suffix confirms that cell 1 is the reserved one.
        assertTrue(TestServer.request("/api/ReservationStaff/GetReservationDetail").getPath().endsWith("&reservationId=55"));
        // Waits for a dialog that contains the readservice view, so an earlier dialog does not
        // count.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.readservice) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theBoardShowsTheDayByEmployeeThenByRoomAndStepsToTheNextDay() throws Exception {
        // Formatted like the date query parameter, so the expected path can be built from it.
        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
        RecordedRequest first = TestServer.request("/api/ReservationStaff/BookingTable");
        assertTrue(first.getPath(), first.getPath().endsWith("brandId=50865&storeId=3&loginUserId=7&date=" + today + "&resourceType=1&isMyHand=false"));
        View view = board().getView();
        assertTrue(hasText(view, "Alice"));
        assertTrue(hasText(view, "10:00"));
        // The badge shows the store list's MessageCount.
        assertEquals("5", ((TextView) main.findViewById(R.id.messagenum)).getText().toString());

        Thread.sleep(600); // past the double-click guard
        // The room menu switches resourceType from 1 to 2 while keeping the date.
        view.findViewById(R.id.menuroom).performClick();
        assertTrue(TestServer.request("/api/ReservationStaff/BookingTable").getPath().contains("&resourceType=2&isMyHand=false"));
        view.findViewById(R.id.aftertime).performClick();
        // After aftertime, the date parameter is getOldDate(today, 1), the next day.
        assertTrue(TestServer.request("/api/ReservationStaff/BookingTable").getPath().contains("&date=" + DateUtils.getOldDate(today, 1) + "&"));
    }

    @Test
    public void aDayWithoutATableShowsTheEmptyBoard() throws Exception {
        // Replaces the board answer before the click, so the next day's reload gets a day with
        // IsCreateTable false and no Table.
        TestServer.answer("/api/ReservationStaff/BookingTable", "{\"IsSuccess\":true,\"Msg\":\"\",\"IsCreateTable\":false}");
        final View view = board().getView();
        view.findViewById(R.id.aftertime).performClick();
        TestServer.until(() -> view.findViewById(R.id.imageLayout).getVisibility() == View.VISIBLE);
        // With no table, the empty-board image is shown and the board's top header is hidden.
        assertEquals(View.GONE, view.findViewById(com.necer.R.id.top).getVisibility());
    }

    @Test
    public void aReservationOpensAndIsCancelled() throws Exception {
        Dialog detail = openReservation();
        assertEquals("Facial", ((TextView) detail.findViewById(R.id.readcontent)).getText().toString());
        assertEquals("待确认", ((TextView) detail.findViewById(R.id.allstate)).getText().toString());

        TestServer.answer("/api/ReservationStaff/Cancel", OK);
        detail.findViewById(R.id.deletereve).performClick();
        // The cancel dialog is opened by the click itself, so no wait is needed before reading it.
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((EditText) cancel.findViewById(R.id.reason)).setText("客户有事");
        cancel.findViewById(R.id.confirm).performClick();
        String body = TestServer.request("/api/ReservationStaff/Cancel").getBody().readUtf8();
        // The reason arrives percent-encoded as UTF-8; startsWith is used because more fields
        // follow it.
        assertTrue(body, body.startsWith("ReservationId=55&BrandId=50865&StoreId=3&Reason=%E5%AE%A2%E6%88%B7%E6%9C%89%E4%BA%8B&"));
        TestServer.until(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The detail dialog is checked only after the toast, once the answer has been handled.
        assertFalse(detail.isShowing());
    }

    @Test
    public void aMemberIsMarkedArrivedAndTheBoardReloads() throws Exception {
        Dialog detail = openReservation();
        TestServer.answer("/api/ReservationStaff/ArrivalStore", OK);
        detail.findViewById(R.id.instore).performClick();
        // The arrival window is a second dialog, so the wait is for the latest dialog to change.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != detail);
        Dialog arrive = ShadowDialog.getLatestDialog();
        // instorebea shows the employee named in the opened reservation.
        assertEquals("Alice", ((TextView) arrive.findViewById(R.id.instorebea)).getText().toString());
        arrive.findViewById(R.id.instoreconfirm).performClick();
        String body = TestServer.request("/api/ReservationStaff/ArrivalStore").getBody().readUtf8();
        // MemberId=901 comes from DETAIL, not from the board cell.
        assertTrue(body, body.startsWith("BrandId=50865&StoreId=3&ReservationId=55&MemberId=901&"));
        // next idles the looper, so the arrival answer is handled and the board reloads; only
        // after that are the closed dialog and the toast checked.
        next("/api/ReservationStaff/BookingTable");
        assertFalse(detail.isShowing());
        assertEquals("确认到店成功", ShadowToast.getTextOfLatestToast());
    }

    /** The arrival confirmed in its window; the answer is not handled yet. */
    private Dialog confirmArrival() throws Exception {
        Dialog detail = openReservation();
        TestServer.answer("/api/ReservationStaff/ArrivalStore", OK);
        detail.findViewById(R.id.instore).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != detail);
        Dialog arrive = ShadowDialog.getLatestDialog();
        arrive.findViewById(R.id.instoreconfirm).performClick();
        return arrive;
    }

    @Test
    public void anArrivalAnsweredAfterItsWindowClosedStillReloadsTheBoard() throws Exception {
        // The arrival window is cancelled and its removal run at once, so the answer is handled
        // after the window is gone, and the board must still reload.
        confirmArrival().findViewById(R.id.instorecancel).performClick();
        main.getFragmentManager().executePendingTransactions(); // closed before the answer is handled
        next("/api/ReservationStaff/ArrivalStore");
        next("/api/ReservationStaff/BookingTable");
    }

    @Test
    public void anArrivalAnsweredAfterTheScreenTurnedIsTakenQuietly() throws Exception {
        // Registers so that posted collects the events; the recreate below destroys the screen
        // that sent the request.
        EventBus.getDefault().register(this);
        confirmArrival();
        main.recreate();
        next("/api/ReservationStaff/ArrivalStore");
        // The answer arrives after recreation and is expected as an arrivalStoreSuccess event.
        TestServer.until(() -> posted.contains("arrivalStoreSuccess"));
    }

    @Test
    public void theDetailWindowsMemberLinkOpensTheMemberPage() throws Exception {
        openReservation().findViewById(R.id.userinfo).performClick();
        // Builds the web activity from the intent the main activity started. The asserted address
        // carries memId 901 from DETAIL and Token tk from the login.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://staff-portal.example/Member/MemberInfo?memId=901&Token=tk&app=android",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private View dialogView(String tag) throws Exception {
        // A fragment with the tag is not enough; its view exists only once it has been created.
        TestServer.until(() -> main.getFragmentManager().findFragmentByTag(tag) != null && main.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void aFreeSlotLongPressedIsBookedForAMemberAndTheBoardReloads() throws Exception {
        // Swaps reservation 55 for a free cell (id "0", empty text, member "0"), so the next day's
        // board has no reservation on it.
        TestServer.answer("/api/ReservationStaff/BookingTable", BOARD.replace(String.format(GRID, "55", 11, "V001;Wang;Facial", true, "901"), String.format(GRID, "0", 11, "", false, "0")));
        board().getView().findViewById(R.id.aftertime).performClick();
        // Waiting for cell 1's reve_id tag to read "0" ensures the reloaded board, not the first
        // one, is clicked.
        TestServer.until(() -> "0".equals(findAll(board().getView(), com.necer.R.id.right).get(1).getTag(R.id.reve_id)));
        findAll(board().getView(), com.necer.R.id.right).get(1).performLongClick();
        View editor = dialogView("AddReveDialog");
        // The editor's date is the next day because aftertime was clicked above.
        String day = DateUtils.getOldDate(DateUtils.getCurrentDate("yyyy-MM-dd"), 1);
        assertEquals(day + " Alice", ((TextView) editor.findViewById(R.id.reveinfo)).getText().toString());

        TestServer.answer("/api/ReservationStaff/SearchMember2", "{\"IsSuccess\":true,\"Msg\":\"\",\"Total\":1,\"List\":[{\"Id\":\"5001\",\"No\":\"V009\","
                + "\"Name\":\"Zhao\",\"MemberTypeName\":\"金卡\",\"MemberType\":\"1\",\"Img\":\"\",\"HisServant\":\"11\",\"HisServantName\":\"Alice\",\"HisServantStoreId\":\"3\"}]}");
        editor.findViewById(R.id.revemember).performClick();
        // The member search opens from the editor's member field as its own tagged dialog.
        View search = dialogView("SearchReveDialog");
        ((EditText) search.findViewById(R.id.searchcontent)).setText("Zhao");
        search.findViewById(R.id.search).performClick();
        final RecyclerView members = (RecyclerView) search.findViewById(R.id.paylist);
        TestServer.until(() -> members.getChildCount() == 1);
        // Picking the one result puts the member's name into the editor's member field.
        members.getChildAt(0).performClick();
        assertEquals("Zhao", ((TextView) editor.findViewById(R.id.revemember)).getText().toString());

        ((Spinner) editor.findViewById(R.id.revelength)).setSelection(1);
        TestServer.answer("/api/ReservationStaff/SaveReservation", OK);
        editor.findViewById(R.id.reveconfirm).performClick();
        // Whole-body equality: ReservationId 0 marks a new booking, MemberId 5001 comes from the
        // search result, and RoomId stays empty on the employee board.
        assertEquals("BrandId=50865&StoreId=3&ReservationId=0&MemberId=5001&Date=" + day + "&StartTime=10%3A00&EndTime=11%3A00"
                + "&EmployeeId=11&RoomId=&LoginUserId=7&LoginUserName=anna", TestServer.request("/api/ReservationStaff/SaveReservation").getBody().readUtf8());
        // After the save answer is handled, the board asks again.
        next("/api/ReservationStaff/BookingTable");
    }

    @Test
    public void aColumnHeaderOpensTheSevenDayViewOfThatEmployee() throws Exception {
        // The first vht_table is searched for TextViews with the employee's name; the first match
        // is clicked as the column header.
        View header = findAll(board().getView(), R.id.vht_table).get(0);
        List<View> titles = new ArrayList<>();
        collectTitled(header, "Alice", titles);
        titles.get(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryReveDetailActivity.class.getName(), started.getComponent().getClassName());

        // Answered before the activity is built, because its setup sends the request; ReseravteNum
        // 4 drives the count asserted below.
        TestServer.answer("/api/ReservationStaff/GetResourceDetailData", BOARD.replace("\"IsCreateTable\":true", "\"IsCreateTable\":true,\"ReseravteNum\":4,\"AppointNum\":1"));
        QueryReveDetailActivity week = Robolectric.buildActivity(QueryReveDetailActivity.class, started).setup().get();
        String date = started.getStringExtra("date");
        // The window runs from the date passed in the intent to getOldDate(date, 7), for
        // resourceType 1 and the employee's id 11.
        assertTrue(TestServer.request("/api/ReservationStaff/GetResourceDetailData").getPath().endsWith(
                "brandId=50865&startDate=" + date + "&endDate=" + DateUtils.getOldDate(date, 7) + "&resourceType=1&resourceId=11"));
        TestServer.until(() -> ((TextView) week.findViewById(R.id.revenum)).getText().toString().equals("当前预约数：4"));
        assertEquals("Alice预约详情", ((TextView) week.findViewById(R.id.title)).getText().toString());
    }

    private static void collectTitled(View v, String text, List<View> out) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTitled(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    @Test
    public void aReservationIsClaimed() throws Exception {
        // If more than one ReveClaimFragment is attached, the loop keeps the last.
        Fragment claims = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ReveClaimFragment) claims = f;
        }
        assertTrue(TestServer.request("/api/ReservationStaff/GetClaimList").getPath().endsWith("brandId=50865&storeId=3&loginUserId=7"));
        final RecyclerView list = (RecyclerView) claims.getView().findViewById(R.id.swipe_target);
        // The list fills asynchronously from the one-entry claim answer.
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("Li", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());

        TestServer.answer("/api/ReservationStaff/ClaimReservation", OK);
        TestServer.answer("/api/ReservationStaff/GetReservationDetail", DETAIL);
        // The detail answer is queued too, because a handled claim goes on to request the claimed
        // reservation's detail.
        list.getChildAt(0).findViewById(R.id.confirm).performClick();
        // The confirmation dialog is recognised by its cancal view.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancal) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        RecordedRequest claim = TestServer.request("/api/ReservationStaff/ClaimReservation?loginUserId=7&loginUserName=anna");
        // Whole-body equality; the Date0 value is the claim's Date from the list answer.
        assertEquals("BrandId=50865&StoreId=3&ReservationId=77&Date0=2026-12-12", claim.getBody().readUtf8());
        // The detail request carries the claimed reservation's date and id 77.
        assertTrue(next("/api/ReservationStaff/GetReservationDetail").getPath().endsWith("&date=2026-12-12&reservationId=77"));
    }

    @Test
    public void anotherStorePickedAsksTheBoardAndClaimsForIt() throws Exception {
        main.findViewById(R.id.selectstore).performClick();
        TestServer.until(() -> main.getFragmentManager().findFragmentByTag("SelectStoreDialog") != null
                && main.getFragmentManager().findFragmentByTag("SelectStoreDialog").getView() != null);
        final RecyclerView stores = (RecyclerView) main.getFragmentManager().findFragmentByTag("SelectStoreDialog").getView().findViewById(R.id.recyclerview);
        TestServer.until(() -> stores.getChildCount() == 2);
        // Drains the first store's board and claim requests, so next below can only match requests
        // sent for the new store.
        while (TestServer.SERVER.takeRequest(50, java.util.concurrent.TimeUnit.MILLISECONDS) != null) {
            // the first store's board and claims
        }
        // Child 1 is the second store, id 4.
        stores.getChildAt(1).performClick();
        assertEquals("二店", ((TextView) main.findViewById(R.id.currentstore)).getText().toString());
        // Board and claims are reloaded in no fixed order, so the first request is matched by the
        // shared prefix and the second by whichever path the first was not.
        String first = next("/api/ReservationStaff/").getPath();
        String second = next(first.contains("BookingTable") ? "/api/ReservationStaff/GetClaimList" : "/api/ReservationStaff/BookingTable").getPath();
        assertTrue(first + second, (first + second).contains("BookingTable") && (first + second).contains("GetClaimList"));
        assertTrue(first, first.contains("storeId=4") && second.contains("storeId=4"));
        // The chosen store id is also written back to the activity's intent.
        assertEquals("4", main.getIntent().getStringExtra("storeId"));
    }
}
