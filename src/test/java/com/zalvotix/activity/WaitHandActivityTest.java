/*
 * Checks that WaitHandActivity asks for the return-visit counts of the logged-in user and shows
 * one row per visit type. Each row shows the type name and the NoCount value, not AlreadyCount.
 * The login JSON sets hasVisitCount, and the reply is registered before the activity is built.
 */
package com.zalvotix.activity;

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

@RunWith(RobolectricTestRunner.class)
public class WaitHandActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"hasVisitCount\":true}");
    }

    @Test
    public void showsTheReturnVisitCountsByType() throws Exception {
        TestServer.answer("/api/Mine/GetVisitCount", "{\"IsSuccess\":true,\"Msg\":\"\",\"List\":["
                + "{\"VisitTypeName\":\"术后回访\",\"AlreadyCount\":\"4\",\"NoCount\":\"2\"}]}");
        WaitHandActivity activity = Robolectric.buildActivity(WaitHandActivity.class).setup().get();
        // loginUserId=7 is expected even though the login JSON here has no user id in it.
        assertTrue(TestServer.request("/api/Mine/GetVisitCount").getPath().contains("loginUserId=7"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.visitlist);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("术后回访", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        // The reply's NoCount is 2 and its AlreadyCount is 4, so a "2" in the novisit view shows
        // the row reads NoCount.
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.novisit)).getText().toString());
    }
}
