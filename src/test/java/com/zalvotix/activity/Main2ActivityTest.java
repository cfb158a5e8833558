/*
 * Checks Main2Activity's bottom tabs and its link to DepActivity, with a login whose switches turn
 * every tab on. One test clicks each tab button and reads the ViewPager's current page. Another
 * logs in again with three switches off and expects the pager to start on the last page. The third
 * follows the store picker into DepActivity, picks a department, and resumes the paused main
 * screen to find the choice in the today fragment.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvotix.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // Every Show switch is 1, so all four tabs exist for the tests that rely on this baseline.
        TestServer.login("{\"todayShow\":1,\"customerArchivesShow\":1,\"productTrainingShow\":1,"
                + "\"statisticsShow\":1,\"shopShow\":1,\"isMedicine\":true,\"depName\":\"总部\"}");
    }

    @Test
    public void pressingEachTabShowsItsPage() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.btn_home, R.id.btn_classify, R.id.btn_discover, R.id.btn_me};
        // The order 2, 1, 0, 3 makes each click move the pager off a different page, so no click
        // lands on the page already showing.
        for (int page : new int[]{2, 1, 0, 3}) {
            main.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void withTheOtherTabsOffTheMePageOpens() throws Exception {
        // The second login turns off the today, customer archives and product training switches.
        TestServer.login("{\"todayShow\":0,\"customerArchivesShow\":0,\"productTrainingShow\":0}");
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Page 3 is the page behind btn_me.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aDepartmentPickedInDepActivityReachesTheTodayTab() throws Exception {
        // The controller is kept so the main screen can be paused around DepActivity and resumed
        // afterwards.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity main = controller.get();
        main.findViewById(R.id.selectstore).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DepActivity.class.getName(), started.getComponent().getClassName());
        // The pageSocure extra names NewTodayFragment as the page the pick is meant for.
        assertEquals("NewTodayFragment", started.getStringExtra("pageSocure"));

        TestServer.answer("/api/MemberStaff/GetDepartmentTree", "{\"IsSuccess\":true,\"Msg\":\"\",\"Data\":["
                + "{\"Id\":\"1\",\"ParentId\":\"0\",\"Name\":\"总部\"},{\"Id\":\"12\",\"ParentId\":\"1\",\"Name\":\"一店\"}]}");
        // Main is paused and stopped as it would be while DepActivity covers it.
        controller.pause().stop();
        final DepActivity dep = Robolectric.buildActivity(DepActivity.class, started).setup().get();
        // brandId and loginUserId must appear in the query even though the login JSON in setUp
        // carries neither.
        assertTrue(TestServer.request("/api/MemberStaff/GetDepartmentTree").getPath().contains("brandId=50865&loginUserId=7"));
        final RecyclerView tree = (RecyclerView) dep.findViewById(R.id.treelist);
        // The root and one child department give two tree rows once the adapter is set.
        TestServer.until(() -> tree.getAdapter() != null && tree.getChildCount() == 2);
        assertEquals("一店", ((TextView) tree.getChildAt(1).findViewById(R.id.id_treenode_label)).getText().toString());

        // Selecting the second row, 一店, must finish DepActivity straight away.
        tree.getChildAt(1).findViewById(R.id.select_tree).performClick();
        assertTrue(dep.isFinishing());
        // The today fragment's currentstore is checked only after main is started and resumed
        // again.
        controller.start().resume();
        View today = null;
        // The loop searches the manager's fragments for NewTodayFragment; if none is found, today
        // stays null and the next line throws.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalvotix.fragment.NewTodayFragment) today = f.getView();
        }
        assertEquals("一店", ((TextView) today.findViewById(R.id.currentstore)).getText().toString());
    }
}
