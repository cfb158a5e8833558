/*
 * Exercises the customer-file tab of Main2Activity. The tests cover the first list request and
 * paging, a name search, three kinds of source filter chosen through dialogs, a department picked
 * in DepActivity, clearing an amount filter, and the add-customer button. setUp queues the list
 * reply and the base data that fills the source rows. open() logs in with a CustomerAdd value,
 * opens the tab and waits for the first row. List requests are read one by one from the server,
 * and nextListForm decodes each form body so its fields can be matched as plain text.
 */
package com.zalvotix.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.TestServer;
import com.zalvotix.activity.DepActivity;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.R;
import com.zalvotix.tool.WebviewActivity;

import java.net.URLDecoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {
    /**
     * Keeps Main2Activity's controller so that the department test can stop it and resume it.
     */
    private ActivityController<Main2Activity> controller;
    private Main2Activity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // One row is returned with a TotalRecord of 91. The same one-row reply answers every page,
        // so paging once makes two rows.
        TestServer.answer("/api/MemberStaff/PageGetList", "{\"IsSuccess\":true,\"Msg\":\"\",\"Page\":{\"TotalRecord\":\"91\","
                + "\"EntityList\":[{\"Name\":\"王丽\",\"MemberId\":\"m1\",\"CustomerNO\":\"001\",\"Debt\":\"0\",\"Sales\":\"小李\","
                + "\"Level\":\"金卡\",\"Sex\":\"女\",\"FaceImage\":\"\",\"Amount\":\"100\",\"AvgPrice\":\"50\",\"LastDays\":\"3\","
                + "\"AvgArrvie\":\"2\",\"ResidueFee\":\"0\",\"ResidueTimes\":\"1.0\",\"ReturnVisitCount\":\"1\"}]}}");
        // The three source types, Values 1, 2 and 3, become source rows 0, 1 and 2. Each row's
        // "more" button leads to a different dialog.
        TestServer.answer("/api/MemberStaff/MemberBaseData2", "{\"IsSuccess\":true,\"Msg\":\"\",\"Levels\":[],\"Status\":[],"
                + "\"MemberSaleStatus\":[],\"RelationTypes\":[],\"SourceTypes\":[{\"Value\":\"1\",\"Text\":\"会员介绍\",\"FastNo\":\"Child\"},"
                + "{\"Value\":\"2\",\"Text\":\"员工介绍\",\"FastNo\":\"Child\"},{\"Value\":\"3\",\"Text\":\"网络\",\"FastNo\":\"Child\"}]}");
    }

    private void open(String customerAdd) throws Exception {
        // customerAdd goes into the JSON unquoted. depId 5 is later sent as StoreId=5, and
        // lStoreId 3 is sent as storeId=3 in the member search.
        TestServer.login("{\"customerArchivesShow\":1,\"depId\":\"5\",\"depName\":\"一店\",\"lStoreId\":\"3\",\"CustomerAdd\":" + customerAdd + "}");
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        main = controller.get();
        main.findViewById(R.id.btn_classify).performClick();
        list = (RecyclerView) main.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        // Half a second of main-looper time is run after the first row appears, before a test acts
        // on the tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String nextListForm() throws Exception {
        // The form body is URL-decoded so the asserts can match the Chinese values and raw
        // characters directly.
        return URLDecoder.decode(TestServer.request("/api/MemberStaff/PageGetList").getBody().readUtf8(), "UTF-8");
    }

    /** Opens the filter panel and presses "more" on the source row at that position. */
    private void moreOnSource(int position) {
        main.findViewById(R.id.searchmore).performClick();
        final RecyclerView sources = (RecyclerView) main.findViewById(R.id.sourcelist);
        // until can throw InterruptedException, and this helper declares no checked exception, so
        // the exception is rethrown as an unchecked IllegalStateException.
        try {
            TestServer.until(() -> sources.getChildCount() == 3);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        sources.getChildAt(position).findViewById(R.id.more).performClick();
    }

    private View dialogView(String tag, int id) throws Exception {
        // The dialog fragment is added under its tag later on, so the code waits for the tag
        // before reaching into its dialog.
        TestServer.until(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    private void pickFirstRow(String tag, int listId) throws Exception {
        final RecyclerView rows = (RecyclerView) dialogView(tag, listId);
        TestServer.until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
    }

    @Test
    public void theTabListsCustomersAndTheirNextPage() throws Exception {
        open("1");
        TestServer.request("/api/MemberStaff/PageGetList"); // when the tab is built
        // The request taken just above is discarded, and this form is the next list request.
        String form = nextListForm();
        assertTrue(form, form.contains("CurrentIndex=1") && form.contains("StoreId=5") && form.contains("SelType=1"));
        assertEquals("91", ((TextView) main.findViewById(R.id.allcount)).getText().toString());
        assertEquals("王丽", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        // An AvgPrice of "50" is shown with a currency sign and two decimals.
        assertEquals("￥50.00", ((TextView) list.getChildAt(0).findViewById(R.id.avgprice)).getText().toString());

        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Setting loading-more and idling lets the next page's request go out, and that request
        // must ask for CurrentIndex=2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(nextListForm().contains("CurrentIndex=2"));
        TestServer.until(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void searchingByANameSendsIt() throws Exception {
        open("1");
        ((EditText) main.findViewById(R.id.searchcontent)).setText("王丽");
        main.findViewById(R.id.search).performClick();
        String form = "";
        // Earlier list requests, such as the one from the tab's first load, are read and skipped
        // until one carries the search key.
        while (!form.contains("StrKey=王丽")) {
            form = nextListForm();
        }
        assertTrue(form.contains("CurrentIndex=1"));
    }

    @Test
    public void aSecondLevelSourceFiltersTheList() throws Exception {
        open("1");
        TestServer.answer("/api/Member/GetSecendSourceType", "{\"IsSuccess\":true,\"SecendSourceTypes\":[{\"Id\":\"31\",\"Name\":\"抖音\"}]}");
        // Row 2 is the source with Value 3. Its second-level request sends type=3, and the dialog
        // title is that source's Text.
        moreOnSource(2);
        assertTrue(TestServer.request("/api/Member/GetSecendSourceType").getPath().contains("Brandid=50865&type=3"));
        assertEquals("网络", ((TextView) dialogView("TwoLevelDialog", R.id.twoleveltitle)).getText().toString());
        pickFirstRow("TwoLevelDialog", R.id.twolevellist);
        main.findViewById(R.id.querycustomer).performClick();
        String form = "";
        while (!form.contains("SourceType=3&")) {
            form = nextListForm();
        }
        // The chosen second-level Id, 31, is sent as SourceData, next to SourceType=3.
        assertTrue(form, form.contains("SourceData=31"));
        // The condition line shows the source Text, a space, the sub-source Name, and a trailing
        // "、" separator.
        assertEquals("网络 抖音、", ((TextView) main.findViewById(R.id.selectcondition)).getText().toString());
    }

    @Test
    public void aReferringEmployeeFiltersTheList() throws Exception {
        open("1");
        TestServer.answer("/api/Member/GetSearchEmployee", "{\"IsSuccess\":true,\"SearchCount\":1,\"SearchEmps\":[{\"Id\":\"e8\",\"Name\":\"小李\",\"NO\":\"A01\"}]}");
        // Row 1 is the source with Value 2, and it opens the employee search. The typed text is
        // sent as NO, and the request is checked only after 800 ms of main-looper time.
        moreOnSource(1);
        ((EditText) dialogView("SearchEmployeeDialog", R.id.searchcustomer)).setText("A01");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(TestServer.request("/api/Member/GetSearchEmployee").getPath().contains("Brandid=50865&NO=A01&Name="));
        pickFirstRow("SearchEmployeeDialog", R.id.paylist);
        main.findViewById(R.id.querycustomer).performClick();
        String form = "";
        while (!form.contains("SourceType=2&")) {
            form = nextListForm();
        }
        // The picked employee's Id, e8, is sent as SourceData.
        assertTrue(form, form.contains("SourceData=e8"));
    }

    @Test
    public void aReferringMemberFiltersTheList() throws Exception {
        open("1");
        TestServer.answer("/api/Reservation/SearchMember", "{\"IsSuccess\":true,\"Total\":1,\"List\":[{\"Id\":\"m9\",\"No\":\"009\","
                + "\"Name\":\"赵敏\",\"MemberTypeName\":\"金卡\",\"MemberType\":\"1\",\"Img\":\"\"}]}");
        // Row 0 is the source with Value 1, and it opens the member search. The typed key goes out
        // with storeId=3 and type=3.
        moreOnSource(0);
        ((EditText) dialogView("SearchMemberDialog", R.id.searchcustomer)).setText("138");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(TestServer.request("/api/Reservation/SearchMember").getPath().contains("brandId=50865&storeId=3&type=3&key=138"));
        pickFirstRow("SearchMemberDialog", R.id.paylist);
        main.findViewById(R.id.querycustomer).performClick();
        String form = "";
        while (!form.contains("SourceType=1&")) {
            form = nextListForm();
        }
        // The picked member's Id, m9, is sent as SourceData.
        assertTrue(form, form.contains("SourceData=m9"));
    }

    @Test
    public void aDepartmentPickedInDepActivityFiltersTheList() throws Exception {
        open("1");
        main.findViewById(R.id.selectstore).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("FileFragment", started.getStringExtra("pageSocure"));
        TestServer.answer("/api/MemberStaff/GetDepartmentTree", "{\"IsSuccess\":true,\"Msg\":\"\",\"Data\":["
                + "{\"Id\":\"1\",\"ParentId\":\"0\",\"Name\":\"总部\"},{\"Id\":\"12\",\"ParentId\":\"1\",\"Name\":\"二店\"}]}");
        // Main is stopped while DepActivity runs and is resumed after the pick. The picked name
        // shows in currentstore once main is resumed.
        controller.pause().stop();
        DepActivity dep = Robolectric.buildActivity(DepActivity.class, started).setup().get();
        final RecyclerView tree = (RecyclerView) dep.findViewById(R.id.treelist);
        TestServer.until(() -> tree.getChildCount() == 2);
        // Row 1 is the department with Id 12, which replaces depId 5 as the StoreId of later list
        // requests.
        tree.getChildAt(1).findViewById(R.id.select_tree).performClick();
        controller.start().resume();
        assertEquals("二店", ((TextView) main.findViewById(R.id.currentstore)).getText().toString());
        String form = "";
        while (!form.contains("StoreId=12")) {
            form = nextListForm();
        }
    }

    @Test
    public void aTypedAmountClearedAgainNoLongerFilters() throws Exception {
        open("1");
        EditText amount = (EditText) main.findViewById(R.id.writebillmoney);
        amount.setText("300");
        main.findViewById(R.id.querycustomer).performClick();
        String form = "";
        while (!form.contains("OrderAmount=300&")) {
            form = nextListForm();
        }
        amount.setText("");
        main.findViewById(R.id.querycustomer).performClick();
        form = nextListForm();
        // Once the amount is cleared, the next request still sends the OrderAmount key, with an
        // empty value, not 300.
        assertTrue(form, form.contains("OrderAmount=&"));
    }

    @Test
    public void aCustomerRowOpensTheCustomersPage() throws Exception {
        open("1");
        list.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        // The row's MemberId, m1, is placed into the member page path handed to WebviewActivity.
        assertEquals("Member/MemberInfo?memId=m1", started.getStringExtra("url"));
    }

    @Test
    public void addCustomerOpensTheFormWhenAllowed() throws Exception {
        open("1");
        main.findViewById(R.id.addcustomer).performClick();
        // With CustomerAdd set to 1, the button opens the add-member page.
        assertEquals("Member/AddMember", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void addCustomerIsOffWhenNotAllowed() throws Exception {
        open("0");
        // With CustomerAdd set to 0, the add button is disabled.
        assertFalse(main.findViewById(R.id.addcustomer).isEnabled());
    }
}
