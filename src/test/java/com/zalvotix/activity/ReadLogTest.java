/*
 * Exercises the journal-reading tab of LogActivity, together with its detail and photo screens,
 * against a scripted local HTTP server under Robolectric. setUp opens the read tab, finds its
 * ReadLogFragment among the activity's fragments, checks the first-page request and waits for its
 * single row. Each test therefore starts from one loaded log with id 31. The tests then script the
 * next answers, act on views, check the recorded requests for paging, tab type and form bodies,
 * and poll for rows that are bound asynchronously.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.TestServer;
import com.zalvotix.fragment.ReadLogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadLogTest {

    /**
     * Builds one list entry's JSON. The row title is expected to be the employee name, then 的,
     * then TempleteName, so name 王店长 with template 日报 shows as 王店长的日报.
     */
    private static String log(String id, String name) {
        return "{\"Id\":\"" + id + "\",\"EmployeeFace\":\"\",\"EmployeeId\":\"12\",\"EmployeeName\":\"" + name + "\","
                + "\"TempleteName\":\"日报\",\"SubmitTime\":\"2026-12-10 18:00\",\"Items\":["
                + "{\"key\":\"今日总结\",\"type\":\"3\",\"value\":\"三位顾客到店\"}]}";
    }

    /**
     * Set in setUp by scanning the fragment manager; logs is that fragment's list.
     */
    private ReadLogFragment readTab;
    private RecyclerView logs;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\"}");
        // Both journal endpoints are scripted before the activity is built, so every request it
        // sends on opening already has an answer.
        TestServer.answer("/api/Journal/GetJournalTemplete", "{\"IsSuccess\":true,\"Msg\":\"\",\"List\":[]}");
        TestServer.answer("/api/Journal/GetJournal", "{\"IsSuccess\":true,\"Msg\":\"\",\"WaitCount\":3,\"List\":[" + log("31", "王店长") + "]}");
        LogActivity screen = Robolectric.buildActivity(LogActivity.class, new Intent()).setup().get();
        // The read button switches the pager to page 1, which the next assertion checks.
        screen.findViewById(R.id.btn_read_log).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // The fragment is picked by type from all the manager's fragments; if more than one
        // matched, the last one would be used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadLogFragment) {
                readTab = (ReadLogFragment) f;
            }
        }
        assertTrue(TestServer.request("/api/Journal/GetJournal?").getPath().contains("brandId=50865&employeeId=7&type=1&CurrentIndex=1"));
        logs = readTab.getView().findViewById(R.id.swipe_target);
        TestServer.until(() -> logs.getChildCount() == 1);
    }

    @Test
    public void readTheListAndItsNextPage() throws Exception {
        // The answer's WaitCount of 3 appears in the waiting tab's button label.
        assertEquals("待查看(3)", ((Button) readTab.getView().findViewById(R.id.waitread)).getText().toString());
        assertEquals("王店长的日报", ((TextView) logs.getChildAt(0).findViewById(R.id.name)).getText().toString());

        TestServer.answer("/api/Journal/GetJournal", "{\"IsSuccess\":true,\"Msg\":\"\",\"WaitCount\":3,\"List\":[" + log("30", "李顾问") + "]}");
        ((SwipeToLoadLayout) readTab.getView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        assertTrue(TestServer.request("/api/Journal/GetJournal?").getPath().contains("type=1&CurrentIndex=2"));
        // The second page is appended rather than replacing the first, so the row count goes from
        // 1 to 2.
        TestServer.until(() -> logs.getChildCount() == 2);
        assertEquals("李顾问的日报", ((TextView) logs.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aTabLeftBeforeItsAnswerCameAddsNothingToTheNextOne() throws Exception {
        // Two tabs are clicked back to back, so a type 2 request and a type 3 request are both in
        // flight, each answered with one row.
        readTab.getView().findViewById(R.id.waitread).performClick();
        readTab.getView().findViewById(R.id.mesend).performClick();
        assertTrue(TestServer.request("/api/Journal/GetJournal?").getPath().contains("type=2"));
        assertTrue(TestServer.request("/api/Journal/GetJournal?").getPath().contains("type=3"));
        Thread.sleep(500); // both answers are in
        TestServer.until(() -> logs.getChildCount() == 1);
        // An item count of 1 rather than 2 shows that the abandoned type 2 answer was not added to
        // the type 3 list.
        assertEquals(1, logs.getAdapter().getItemCount());
    }

    @Test
    public void openALogPraiseItCommentOnItAndBrowseItsPhotos() throws Exception {
        logs.getChildAt(0).performClick();
        Intent open = shadowOf(readTab.getActivity()).getNextStartedActivity();
        assertEquals(ReadLogDetailActivity.class.getName(), open.getComponent().getClassName());

        String img = System.getProperty("baseUrl") + "/img/";
        // The %s slot takes the comment array. The single item's value holds two image URLs joined
        // by ';', and the test expects them to show as two photos.
        String details = "{\"IsSuccess\":true,\"Msg\":\"\",\"model\":{\"EmployeeFace\":\"\",\"EmployeeName\":\"王店长\","
                + "\"SubmitTime\":\"2026-12-10 18:00\",\"Items\":[{\"key\":\"现场照片\",\"type\":\"9\",\"value\":\""
                + img + "a.jpg;" + img + "b.jpg\"}],\"comment\":[%s]}}";
        String comment = "{\"EmployeeFace\":\"\",\"EmployeeName\":\"李顾问\",\"Content\":\"辛苦了\",\"SubmitTime\":\"2026-12-10 19:00\"}";
        TestServer.answer("/api/Journal/GetView", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        TestServer.answer("/api/Journal/GetJournalDetails", String.format(details, comment));
        final ReadLogDetailActivity detail = Robolectric.buildActivity(ReadLogDetailActivity.class, open).setup().get();
        assertEquals("王店长的日报", ((TextView) detail.findViewById(R.id.textview_title)).getText().toString());
        // the comment box beside "send" (the comments below also have a text with id content)
        android.view.ViewGroup bar = (android.view.ViewGroup) detail.findViewById(R.id.sendli).getParent();
        // Picks the EditText sibling of the send button, so a comment's content text is never
        // taken by mistake.
        EditText commentBox = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) {
                commentBox = (EditText) bar.getChildAt(i);
            }
        }
        // opening reads it and praises it (the two requests go out together)
        String both = TestServer.request("/api/Journal/").getPath() + " " + TestServer.request("/api/Journal/").getPath();
        // The two paths are joined and each is checked with contains, because the two requests can
        // arrive in either order.
        assertTrue(both, both.contains("/api/Journal/GetView?BrandId=50865&JournalId=31&EmployeeId=7&OrPraise=true")
                && both.contains("/api/Journal/GetJournalDetails?brandId=50865&id=31&employeeId=7"));
        final RecyclerView comments = detail.findViewById(R.id.commentlist);
        TestServer.until(() -> comments.getChildCount() == 1);
        assertEquals("王店长", ((TextView) detail.findViewById(R.id.nickname)).getText().toString());

        // a comment
        TestServer.answer("/api/Journal/AddComment", "{\"IsSuccess\":true,\"Msg\":\"\"}");
        // The next details answer holds both comments, so a reload after sending shows two rows.
        TestServer.answer("/api/Journal/GetJournalDetails", String.format(details, comment + "," + comment.replace("辛苦了", "好的")));
        commentBox.setText("好的");
        detail.findViewById(R.id.sendli).performClick();
        RecordedRequest sent = TestServer.request("/api/Journal/AddComment");
        // The body is form-encoded, so the comment text is sent as UTF-8 percent escapes.
        assertEquals("BrandId=50865&JournalId=31&EmployeeId=7&Content=%E5%A5%BD%E7%9A%84", sent.getBody().readUtf8());
        // A count of 2 shows the detail was reloaded after the comment was accepted.
        TestServer.until(() -> comments.getAdapter().getItemCount() == 2);

        // its photos
        RecyclerView items = detail.findViewById(R.id.list);
        // The inner photo list shares the id list with the outer item list, so it is looked up
        // from the first item row.
        RecyclerView photos = items.getChildAt(0).findViewById(R.id.list);
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.getChildAt(1).performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());
        PhotoBrowseActivity viewer = Robolectric.buildActivity(PhotoBrowseActivity.class, browse).setup().get();
        // The viewer's pager holds both photos, not only the one that was clicked.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
