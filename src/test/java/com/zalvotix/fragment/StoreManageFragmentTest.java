/*
 * Robolectric tests for the store tile grid inside Main2Activity's today screen. Each test signs
 * in through TestServer with a settings JSON, builds the activity, finds the grid in the nested
 * fragments and clicks tiles. The permission flags added to the settings decide whether a click
 * starts the tile's activity or only shows a refusal toast.
 */
package com.zalvotix.fragment;

import android.content.Intent;
import android.view.View;

import com.zalvotix.TestServer;
import com.zalvotix.activity.BillActivity;
import com.zalvotix.activity.ConsumeActivity;
import com.zalvotix.activity.LogActivity;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.MeActivity;
import com.zalvotix.activity.MeSalayActivity;
import com.zalvotix.activity.MeTfAchievementsActivity;
import com.zalvotix.activity.MeTfConsumeActivity;
import com.zalvotix.activity.MeiTuanCopuonsActivity;
import com.zalvotix.activity.R;
import com.zalvotix.activity.ReceivablesActivity;
import com.zalvotix.activity.SignActivity;
import com.zalvotix.activity.TrainActivity;
import com.zalvotix.activity.WaitHandActivity;
import com.zalvotix.tool.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.ChatActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreManageFragmentTest {
    private Main2Activity main;

    /**
     * permissions is raw JSON text spliced in before the closing brace, so it must be empty or
     * begin with a comma, as in ",\"Consume\":1".
     */
    private void open(String permissions) throws Exception {
        TestServer.reset();
        TestServer.login("{\"todayShow\":1,\"shopShow\":1,\"storeId\":\"3\",\"storeName\":\"一店\",\"wageSystem\":1" + permissions + "}");
        // setup() runs create, start and resume, so the fragments and their views exist when
        // grid() looks for them.
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /**
     * Walks two levels of child fragment managers, from NewTodayFragment to StoreFragment, whose
     * first child fragment holds the grid. The test fails when either level is absent.
     */
    private View grid() {
        for (android.support.v4.app.Fragment today : main.getSupportFragmentManager().getFragments()) {
            if (today instanceof NewTodayFragment) {
                for (android.support.v4.app.Fragment store : today.getChildFragmentManager().getFragments()) {
                    if (store instanceof StoreFragment) {
                        // If StoreFragment has no child fragments, get(0) throws
                        // IndexOutOfBoundsException rather than the AssertionError below.
                        return store.getChildFragmentManager().getFragments().get(0).getView();
                    }
                }
            }
        }
        throw new AssertionError("no store grid");
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Sets every flag these tiles need, so each click must start an activity rather than show
        // a refusal toast.
        open(",\"OrderCreate\":1,\"Consume\":1,\"Payment\":1,\"hasVisitCount\":true");
        View grid = grid();
        Object[][] tiles = {{R.id.bill, BillActivity.class}, {R.id.consume, ConsumeActivity.class},
                {R.id.pay, ReceivablesActivity.class}, {R.id.coupon, MeiTuanCopuonsActivity.class},
                {R.id.logli, LogActivity.class}, {R.id.wagesrl, MeSalayActivity.class},
                {R.id.achievmentrl, MeTfAchievementsActivity.class}, {R.id.consumerl, MeTfConsumeActivity.class},
                {R.id.waitrl, WaitHandActivity.class}, {R.id.trainrl, TrainActivity.class},
                {R.id.wechatrl, ChatActivity.class}, {R.id.me, MeActivity.class}, {R.id.signrl, SignActivity.class},
                {R.id.noticerl, WebviewActivity.class}};
        for (Object[] tile : tiles) {
            grid.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity also removes the intent, so each pass checks only its own
            // click. A tile that starts nothing gives null, which fails on the next line.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aTileWithoutItsPermissionIsRefused() throws Exception {
        open("");
        grid().findViewById(R.id.bill).performClick();
        assertEquals("没有开单的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
