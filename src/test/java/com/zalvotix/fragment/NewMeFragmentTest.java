/*
 * Covers the Me tab of Main2Activity. The tests check the profile from GetHomeData, a settings row
 * that opens a portal page, and logout with its confirm dialog. setUp logs in with a token and
 * store only, answers the profile request, builds the activity and presses the Me tab. Each test
 * starts from that state.
 */
package com.zalvotix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.activity.LoginActivity;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.R;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMeFragmentTest {
    private Main2Activity main;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // no other tab allowed: the Me tab is shown
        TestServer.login("{\"token\":\"tk\",\"storeId\":\"3\"}");
        // The profile reply is queued before Main2Activity is built and before the tab is pressed.
        TestServer.answer("/api/Mine/GetHomeData", "{\"IsSuccess\":true,\"Msg\":\"\",\"UserName\":\"安娜\","
                + "\"Phone\":\"13800000000\",\"HeadImg\":\"\"}");
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_me).getVisibility());
        main.findViewById(R.id.btn_me).performClick();
    }

    @Test
    public void pressingTheTabShowsMyProfile() throws Exception {
        // The profile request must carry brandId=50865 and loginUserId=7, and neither is in the
        // login JSON.
        assertTrue(TestServer.request("/api/Mine/GetHomeData").getPath().contains("brandId=50865&loginUserId=7"));
        final TextView name = (TextView) main.findViewById(R.id.name);
        TestServer.until(() -> "安娜".equals(name.getText().toString()));
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.phone)).getText().toString());
        // The same Phone value fills both the phone field and the bound-phone field.
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.bindphome)).getText().toString());
    }

    @Test
    public void aRowOpensItsPortalPage() {
        main.findViewById(R.id.pwdrl).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        // The loaded URL adds the login token "tk" as Token and app=android to the page path.
        assertEquals("https://staff-portal.example/mine/ChangePassword?Token=tk&app=android",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutAsksFirstThenClearsTheCredentialsAndReturnsToLogin() throws Exception {
        main.findViewById(R.id.loginout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without starting any activity.
        dialog.findViewById(R.id.cancal).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Confirming calls ClearJiGuang for the user, starts LoginActivity and finishes main.
        assertTrue(TestServer.request("/api/applogin/ClearJiGuang").getPath().contains("brandId=50865&loginUserId=7"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        SharedPreferences prefs = main.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // The "x" defaults show that the keys are present but set to empty strings, not removed.
        assertEquals("", prefs.getString("loginUserName", "x"));
        assertEquals("", prefs.getString("brandId", "x"));
        // The stored user info from MyDBHelper reads back with id 0.
        assertEquals(0, new MyDBHelper(main).getUserInfo(main).getId());
    }
}
