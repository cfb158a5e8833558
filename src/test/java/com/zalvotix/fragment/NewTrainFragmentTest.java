/*
 * Tests the training tab of Main2Activity. The tests check the first page and the next page,
 * first-level, second-level and hot type filters, a word search, and opening a training's detail
 * page. setUp queues the list and type replies, presses the discover tab and waits for two rows.
 * nextListQuery reads the next list request and URL-decodes its query string. Tests that check a
 * filter first drain earlier list requests so that the following read is the filter's own request.
 */
package com.zalvotix.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.TestServer;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.R;
import com.zalvotix.tool.WebviewActivity;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewTrainFragmentTest {
    /**
     * Two training rows with Ids 5 and 6. The row clicked in the detail test is the one with Id 6.
     */
    private static final String ITEMS = "{\"IsSuccess\":true,\"Msg\":\"\",\"DataList\":["
            + "{\"Id\":\"5\",\"Title\":\"面部护理\",\"Time\":\"2026-12-01\",\"Image\":\"\",\"VideoUrl\":\"\"},"
            + "{\"Id\":\"6\",\"Title\":\"肩颈放松\",\"Time\":\"2026-12-02\",\"Image\":\"pic.png\",\"VideoUrl\":\"null\"}]}";
    private Main2Activity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"productTrainingShow\":1}");
        TestServer.answer("/api/ProductTrainer/GetHomeData", ITEMS);
        // There are two first-level types, and only the second, Id 2, has a child, Id 21. There is
        // one hot type, Id 9, which appears in the search dialog.
        TestServer.answer("/api/ProductTrainer/GetTypeData", "{\"IsSuccess\":true,\"Msg\":\"\",\"TypeList\":["
                + "{\"Id\":\"1\",\"Name\":\"产品\",\"ChildList\":[]},{\"Id\":\"2\",\"Name\":\"手法\",\"ChildList\":[{\"Id\":\"21\",\"Name\":\"光子嫩肤\"}]}],"
                + "\"RedTypeList\":[{\"Id\":\"9\",\"Name\":\"热门\"}]}");
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.btn_discover).performClick();
        list = (RecyclerView) main.findViewById(R.id.swipe_target);
        // The list shows two rows, one for each item in ITEMS.
        TestServer.until(() -> list.getChildCount() == 2);
    }

    private String nextListQuery() throws Exception {
        return URLDecoder.decode(TestServer.request("/api/ProductTrainer/GetHomeData").getPath(), "UTF-8");
    }

    @Test
    public void theTabShowsTheTrainingListAndItsNextPage() throws Exception {
        assertTrue(nextListQuery().contains("brandId=50865&loginUserId=7"));
        assertEquals("面部护理", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        // The time view puts a fixed label in front of the item's Time.
        assertEquals("发布时间：2026-12-02", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString());

        // Page two uses a changed title so that appended rows can be told apart from the first
        // page.
        TestServer.answer("/api/ProductTrainer/GetHomeData", ITEMS.replace("面部护理", "手部护理"));
        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Loading more asks for page 2 with a page size of 20, and four rows then show the first
        // page kept ahead of the new one.
        assertTrue(nextListQuery().contains("currentIndex=2&pageSize=20"));
        TestServer.until(() -> list.getChildCount() == 4);
        assertEquals("面部护理", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        assertEquals("手部护理", ((TextView) list.getChildAt(2).findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void pickingATypeListsThatType() throws Exception {
        // This drains the tab's first list request, so the next read is the one the type click
        // sends.
        nextListQuery();
        final RecyclerView types = (RecyclerView) main.findViewById(R.id.firstlevel);
        TestServer.until(() -> types.getChildCount() == 2);
        assertEquals("手法", ((TextView) types.getChildAt(1).findViewById(R.id.nickname)).getText().toString());
        types.getChildAt(1).performClick();
        // A type click restarts at page 1 with an empty search key and that type's Id, 2.
        assertTrue(nextListQuery().contains("currentIndex=1&pageSize=20&searchKey=&trainTypeId=2"));
    }

    @Test
    public void aSecondLevelTypeListsOnlyThatType() throws Exception {
        nextListQuery();
        final RecyclerView types = (RecyclerView) main.findViewById(R.id.firstlevel);
        TestServer.until(() -> types.getChildCount() == 2);
        types.getChildAt(1).performClick();
        // This drains the request from the first-level click so the next read is the child's.
        nextListQuery();
        final RecyclerView children = (RecyclerView) main.findViewById(R.id.secondlevel);
        TestServer.until(() -> children.getChildCount() == 1);
        assertEquals("光子嫩肤", ((TextView) children.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        children.getChildAt(0).performClick();
        assertTrue(nextListQuery().endsWith("trainTypeId=21"));
        // No further request must arrive within a second, so one click on a child sends exactly
        // one list request.
        assertNull(TestServer.SERVER.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void searchingByAWordListsWhatMatches() throws Exception {
        nextListQuery();
        TestServer.until(() -> ((RecyclerView) main.findViewById(R.id.firstlevel)).getChildCount() == 2);
        main.findViewById(R.id.search).performClick();
        TestServer.until(() -> main.getSupportFragmentManager().findFragmentByTag("InterestedSearchDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("InterestedSearchDialog");
        final RecyclerView hot = (RecyclerView) dialog.getDialog().findViewById(R.id.list);
        TestServer.until(() -> hot.getChildCount() == 1);
        assertEquals("热门", ((TextView) hot.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ((EditText) dialog.getDialog().findViewById(R.id.searchcontent)).setText("面部");
        dialog.getDialog().findViewById(R.id.search).performClick();
        // A word search sends the typed key with trainTypeId=0.
        assertTrue(nextListQuery().contains("searchKey=面部&trainTypeId=0"));
    }

    @Test
    public void aHotTypeInTheSearchListsThatType() throws Exception {
        nextListQuery();
        main.findViewById(R.id.search).performClick();
        TestServer.until(() -> main.getSupportFragmentManager().findFragmentByTag("InterestedSearchDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("InterestedSearchDialog");
        final RecyclerView hot = (RecyclerView) dialog.getDialog().findViewById(R.id.list);
        TestServer.until(() -> hot.getChildCount() == 1);
        hot.getChildAt(0).performClick();
        // The hot type sends its Id, 9, with an empty search key.
        assertTrue(nextListQuery().contains("searchKey=&trainTypeId=9"));
    }

    @Test
    public void aTrainingOpensItsDetailPage() {
        list.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        // The detail URL uses the clicked row's Id, 6.
        assertEquals("train/detail?TrainId=6", started.getStringExtra("url"));
    }
}
