/*
 * Drives two commission screens under Robolectric against canned JSON replies from TestServer,
 * checking both what the screens show and which form fields they post. Each test queues a reply
 * for the commission endpoint, builds the activity, and takes the request it sends on start. It
 * then clicks type rows, the month arrow or a kind button and reads the next recorded request
 * body. The shared TYPES and ONE_ORDER fragments are spliced into every reply, so each screen gets
 * two type rows and one order row.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommissionTest {
    /**
     * Two commission types with Values 1 and 2; clicking the second row is expected to post
     * CommitionType=2.
     */
    private static final String TYPES = "\"CommitionTypes\":[{\"Text\":\"我的\",\"Value\":\"1\"},{\"Text\":\"团队\",\"Value\":\"2\"}]";
    /**
     * One order: MemberId 88 feeds the member link, OrderNO D9 or ConsumeNO C9 starts the date
     * label, and Time 11-20 follows a slash.
     */
    private static final String ONE_ORDER = "\"List\":[{\"Time\":\"11-20\",\"OrderType\":\"1\",\"MemberId\":\"88\",\"MemberName\":\"李丽\","
            + "\"MemberType\":\"金卡\",\"MemberNO\":\"A001\",\"Amount\":\"120\",\"OrderNO\":\"D9\",\"ConsumeNO\":\"C9\","
            + "\"Products\":[{\"Name\":\"面部护理\",\"Times\":\"2\",\"Fee\":\"60\"}]}]";

    /**
     * Runs before each test, so every test starts from a reset TestServer with store 3 logged in.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\"}");
    }

    /**
     * Builds the first day of the previous month as yyyy-MM-01. In January, MONTH becomes -1,
     * which the lenient Calendar turns into December of the year before. Both fields are set
     * before getTime recomputes, so a day such as the 31st cannot push the result into the
     * following month.
     */
    private static String lastMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
        c.set(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-01").format(c.getTime());
    }

    @Test
    public void orderCommissionsForLastMonthThenTheTeams() throws Exception {
        TestServer.answer("/api/Mine/PageOrderCommition", "{\"IsSuccess\":true,\"Msg\":\"\",\"Total\":\"300\",\"Personal\":\"120\","
                + "\"Team\":\"180\"," + ONE_ORDER + "," + TYPES + "}");
        // setup() runs the activity through its start-up lifecycle, during which it asks for the
        // first commission page.
        MeAchievementsActivity page = Robolectric.buildActivity(MeAchievementsActivity.class, new Intent()).setup().get();
        // Takes the start-up request so the later request() calls read the requests made by the
        // clicks.
        TestServer.request("/api/Mine/PageOrderCommition");
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("120", ((TextView) page.findViewById(R.id.person)).getText().toString());
        // The date label joins OrderNO and Time with a slash: D9 and 11-20 give D9/11-20.
        assertEquals("D9/11-20", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());

        final RecyclerView types = (RecyclerView) page.findViewById(R.id.firstlevel);
        TestServer.until(() -> types.getChildCount() == 2);
        // The new reply is queued before the click so the reload shows Personal 2 instead of 120.
        TestServer.answer("/api/Mine/PageOrderCommition", "{\"IsSuccess\":true,\"Total\":\"1\",\"Personal\":\"2\",\"Team\":\"3\"," + ONE_ORDER + "," + TYPES + "}");
        types.getChildAt(1).performClick();
        String form = TestServer.request("/api/Mine/PageOrderCommition").getBody().readUtf8();
        assertTrue(form, form.contains("CommitionType=2") && form.contains("DataViewType=3"));
        // Waits until the person label, the type rows and the order row have all been rebuilt from
        // the second reply.
        TestServer.until(() -> "2".equals(((TextView) page.findViewById(R.id.person)).getText().toString())
                && types.getChildCount() == 2 && list.getChildCount() == 1);

        page.findViewById(R.id.left).performClick();
        form = TestServer.request("/api/Mine/PageOrderCommition").getBody().readUtf8();
        // The left arrow moves back one month and keeps the type chosen earlier.
        assertTrue(form, form.contains("Month=" + lastMonth()) && form.contains("CommitionType=2"));
        // Characters 5 and 6 of yyyy-MM-01 are the month digits, so a month of 03 must read 03月.
        assertEquals(lastMonth().substring(5, 7) + "月", ((TextView) page.findViewById(R.id.month)).getText().toString());

        list.getChildAt(0).findViewById(R.id.userrl).performClick();
        // The member area opens a page whose url extra is built from MemberId 88.
        assertEquals("Member/MemberInfo?memId=88", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void consumptionCommissionsOfTheTfWageSystemByKind() throws Exception {
        TestServer.answer("/api/Mine/PageConsumeCommition", "{\"IsSuccess\":true,\"Msg\":\"\",\"Personal\":\"60\",\"Team\":\"90\","
                + ONE_ORDER + "," + TYPES + ",\"PersonalManualCommition\":\"11\",\"PersonalProductCommition\":\"22\","
                + "\"PersonalMedicalCommition\":\"33\",\"PersonalVirtualCommitionAmount\":\"44\"}");
        // On start, the consumption screen posts FinanceConsumeType=2 before any kind is chosen.
        MeTfConsumeActivity page = Robolectric.buildActivity(MeTfConsumeActivity.class, new Intent()).setup().get();
        assertTrue(TestServer.request("/api/Mine/PageConsumeCommition").getBody().readUtf8().contains("FinanceConsumeType=2"));
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        TestServer.until(() -> list.getChildCount() == 1);
        // Consumption rows start with ConsumeNO rather than OrderNO: C9 and 11-20 give C9/11-20.
        assertEquals("C9/11-20", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("11", ((TextView) page.findViewById(R.id.manual)).getText().toString());
        assertEquals("22", ((TextView) page.findViewById(R.id.prodcut)).getText().toString());
        assertEquals("90", ((TextView) page.findViewById(R.id.team)).getText().toString());

        // The medical button reloads the list with FinanceConsumeType=3.
        page.findViewById(R.id.medicalbtn).performClick();
        assertTrue(TestServer.request("/api/Mine/PageConsumeCommition").getBody().readUtf8().contains("FinanceConsumeType=3"));
    }
}
