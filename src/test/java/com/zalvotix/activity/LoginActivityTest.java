/*
 * Checks the login screen against a local test server. loginAs builds LoginActivity, fills in the
 * account and password, and taps login. Each test then inspects the recorded request, the stored
 * preferences and database user, or the latest toast. A good answer must store the token, the tab
 * switches and the brand id, and must shape the tabs Main2Activity shows. A refused one shows the
 * server's Msg and starts nothing. An empty account never reaches the login endpoint.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.zalvotix.TestServer;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Unlike the other suites there is no login here, since logging in is what is under test.
        TestServer.reset();
    }

    /**
     * Both fields are set before the click, so the click handler reads the typed values.
     */
    private LoginActivity loginAs(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void goodAccountReachesTheMainScreenWithTheTabsLoginAllows() throws Exception {
        // Settings drive the tab checks at the end: todayShow and productTrainingShow are 1 and
        // customerArchivesShow is 0. BrandId arrives as the number 50865 but must be stored as the
        // string "50865".
        TestServer.answer("/api/applogin/Login", "{\"IsSuccess\":true,\"Msg\":\"\",\"UserId\":7,\"BrandId\":50865,"
                + "\"Settings\":{\"token\":\"tk\",\"storeId\":\"3\",\"todayShow\":1,\"customerArchivesShow\":0,"
                + "\"productTrainingShow\":1,\"isMedicine\":false}}");
        final LoginActivity activity = loginAs("anna", "secret");

        RecordedRequest request = TestServer.request("/api/applogin/Login");
        String form = request.getBody().readUtf8();
        // signature= checks only that a signature field is sent, not its value.
        assertTrue(form, form.contains("loginName=anna") && form.contains("password=secret") && form.contains("signature="));
        // Login may either start another screen or finish, and the test accepts either before
        // reading what was stored.
        TestServer.until(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());

        SharedPreferences prefs = activity.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        assertEquals("tk", prefs.getString("token", ""));
        assertEquals(1, prefs.getInt("todayShow", 0));
        assertEquals("50865", prefs.getString("brandId", ""));
        // The user is read back from the local database to confirm UserId 7 and login name anna.
        UserInfo user = new MyDBHelper(activity).getUserInfo(activity);
        assertEquals(7, user.getId());
        assertEquals("anna", user.getLoginName());

        // A fresh Main2Activity reads the stored switches and must show home and discover and hide
        // classify and me.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_classify).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_discover).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_me).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        TestServer.answer("/api/applogin/Login", "{\"IsSuccess\":false,\"Msg\":\"密码错误\"}");
        final LoginActivity activity = loginAs("anna", "wrong");
        // Taking the request confirms the login was sent before the test waits for the toast.
        TestServer.request("/api/applogin/Login");
        TestServer.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A refused login starts no activity.
        assertNull(next);
    }

    @Test
    public void emptyAccountIsRefusedWithoutARequest() throws Exception {
        loginAs("", "secret");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        RecordedRequest sent;
        // The loop drains every request that arrives within 200 ms windows and fails if any went
        // to the login endpoint. It ends at the first window with nothing.
        while ((sent = TestServer.SERVER.takeRequest(200, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            assertTrue(sent.getPath(), !sent.getPath().startsWith("/api/applogin/Login"));
        }
    }
}
