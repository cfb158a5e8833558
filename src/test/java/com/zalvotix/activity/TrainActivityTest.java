/*
 * Opens TrainActivity against the test server and checks the training list. The first load asks
 * GetHomeData with page 1, 20 per page, an empty search and type 0, and the list shows its rows.
 * Opening the type panel loads the types; picking one reloads the list filtered by that type, and
 * tapping a training starts an activity with a detail URL.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvotix.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\"}");
    }

    @Test
    public void trainingFromTheGridListsAllTrainingsAtOnce() throws Exception {
        TestServer.answer("/api/ProductTrainer/GetHomeData", "{\"IsSuccess\":true,\"Msg\":\"\",\"DataList\":["
                + "{\"Id\":\"32\",\"Title\":\"肩颈放松\",\"Time\":\"2026-11-03\",\"Image\":\"\",\"VideoUrl\":\"\"}]}");
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class, new Intent()).setup().get();
        // The first load asks for page 1 with pageSize 20, no search key and trainTypeId 0.
        assertTrue(TestServer.request("/api/ProductTrainer/GetHomeData").getPath().contains("currentIndex=1&pageSize=20&searchKey=&trainTypeId=0"));
        final RecyclerView list = (RecyclerView) train.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("肩颈放松", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void trainingFromTheGridByTypeOpensOne() throws Exception {
        TestServer.answer("/api/ProductTrainer/GetTypeData", "{\"IsSuccess\":true,\"Msg\":\"\",\"TypeList\":["
                + "{\"Id\":\"5\",\"Name\":\"护肤\",\"ChildList\":[]}],\"RedTypeList\":[]}");
        TestServer.answer("/api/ProductTrainer/GetHomeData", "{\"IsSuccess\":true,\"Msg\":\"\",\"DataList\":["
                + "{\"Id\":\"31\",\"Title\":\"补水手法\",\"Time\":\"2026-11-02\",\"Image\":\"\",\"VideoUrl\":\"\"}]}");
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class, new Intent()).setup().get();
        assertTrue(TestServer.request("/api/ProductTrainer/GetHomeData").getPath().contains("storeId=3"));

        // The more-types button shows the first-level type list filled from GetTypeData.
        train.findViewById(R.id.moretype).performClick();
        final RecyclerView types = (RecyclerView) train.findViewById(R.id.firstlevelmore);
        TestServer.until(() -> types.getChildCount() == 1);
        assertEquals("护肤", ((TextView) types.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        types.getChildAt(0).performClick();
        // Picking the type with Id 5 asks GetHomeData again with trainTypeId=5.
        assertTrue(TestServer.request("/api/ProductTrainer/GetHomeData").getPath().contains("trainTypeId=5"));

        final RecyclerView list = (RecyclerView) train.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("补水手法", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping a training starts an activity whose url extra is the detail path with that
        // training's Id, 31.
        assertEquals("train/detail?TrainId=31", shadowOf(train).getNextStartedActivity().getStringExtra("url"));
    }
}
