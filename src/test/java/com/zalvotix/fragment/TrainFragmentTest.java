/*
 * Robolectric test of TrainFragment's web page. It checks that the loaded URL carries the session
 * token and the A/B info, then calls the page's ReLogin bridge method directly. It then follows
 * the new login request, the reloaded URL and the saved token.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.webkit.WebView;

import com.zalvotix.TestServer;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // abTestInfo "ab=1" follows the token in the page URL, giving Token=old&ab=1 on first
        // load.
        TestServer.login("{\"token\":\"old\",\"abTestInfo\":\"ab=1\"}");
    }

    @Test
    public void theWebPagesReLoginSignsInAgainAndReloadsWithTheNewToken() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        final TrainFragment train = new TrainFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next line is
        // non-null.
        main.getSupportFragmentManager().beginTransaction().add(R.id.viewPager, train).commitNow();
        final WebView web = (WebView) train.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/Train/Index?Token=old&ab=1"));

        TestServer.answer("/api/applogin/Login", "{\"IsSuccess\":true,\"Msg\":\"\",\"UserId\":7,\"BrandId\":50865,\"Settings\":{\"token\":\"new\"}}");
        // Called the way the page would call it through the bridge. The reload comes later, so the
        // URL is polled below.
        train.new JavaScriptObject(main).ReLogin("again");
        assertTrue(TestServer.request("/api/applogin/Login").getBody().readUtf8().contains("loginName=anna&password=secret"));
        TestServer.until(() -> shadowOf(web).getLastLoadedUrl().contains("relogin=again"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Token=new&ab=1"));
        // The new token must also be stored in the staffLogin preferences, not only used in the
        // URL.
        assertEquals("new", main.getSharedPreferences("staffLogin", Context.MODE_PRIVATE).getString("token", ""));
    }
}
