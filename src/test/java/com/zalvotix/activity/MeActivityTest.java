/*
 * Checks the me screen. It loads the profile from GetHomeData into the name and phone fields.
 * Logging out through the confirm dialog calls ClearJiGuang, empties the stored storeId, starts
 * LoginActivity and finishes the screen. setUp logs in with a store so that logout has a storeId
 * to clear.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.tool.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"storeName\":\"一店\"}");
    }

    @Test
    public void myPageShowsMyProfileAndLogsOut() throws Exception {
        TestServer.answer("/api/Mine/GetHomeData", "{\"IsSuccess\":true,\"Msg\":\"\",\"UserName\":\"安娜\","
                + "\"Phone\":\"13800000000\",\"HeadImg\":\"\"}");
        final MeActivity me = Robolectric.buildActivity(MeActivity.class, new Intent()).setup().get();
        // The query must carry brandId 50865 and loginUserId 7, although neither is in the login
        // JSON from setUp.
        assertTrue(TestServer.request("/api/Mine/GetHomeData").getPath().contains("brandId=50865&loginUserId=7"));
        final TextView name = (TextView) me.findViewById(R.id.name);
        // The name is filled only after the response arrives, so the test waits for non-empty
        // text.
        TestServer.until(() -> name.getText().length() > 0);
        assertEquals("安娜", name.getText().toString());
        assertEquals("13800000000", ((TextView) me.findViewById(R.id.bindphome)).getText().toString());

        me.findViewById(R.id.loginout).performClick();
        // The logout button raises a BaseDialog, and its confirm view carries out the logout.
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.getView(R.id.confirm).performClick();
        assertTrue(TestServer.request("/api/applogin/ClearJiGuang").getPath().contains("brandId=50865&loginUserId=7"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // The default "x" separates a missing key from an empty one, so the key must still exist
        // and hold "" after logout.
        assertEquals("", prefs.getString("storeId", "x"));
        // Logout must start LoginActivity and finish the me screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertTrue(me.isFinishing());
    }
}
