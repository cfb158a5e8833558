/*
 * Drives the feedback screens end to end under Robolectric against a scripted local HTTP server:
 * the list opens a detail screen, the detail opens the reply form, and the add form uploads a
 * picked photo before posting. Each test scripts an endpoint's answer with TestServer.answer
 * before building the activity that calls it, then reads back the recorded request to check the
 * query or form it sent. Rows and results are bound after the response comes back, so the tests
 * poll with TestServer.until instead of asserting at once. Intents captured from one screen are
 * fed into the next built activity, so the extras the earlier screen sets are the ones the later
 * screen reads.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalvotix.TestServer;
import com.zalvotix.tool.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resetting first clears answers and recorded requests left by the previous test, so a
        // request() call here cannot pick up an older one.
        TestServer.reset();
        // The stored login supplies the values that show up later: myName prefills the name field,
        // loginUserName is sent as Name, phone is sent as Phone, and ftpFileUrl points uploads at
        // the test server's /file path.
        TestServer.login("{\"storeId\":\"3\",\"loginUserId\":\"7\",\"loginUserName\":\"anna\",\"myName\":\"安娜\","
                + "\"phone\":\"13800000000\",\"ftpFileUrl\":\"" + System.getProperty("baseUrl") + "/file\"}");
    }

    @Test
    public void aFeedbackIsOpenedAndGetsAReply() throws Exception {
        // The answer has to be registered before setup(), because building the activity sends the
        // pager request straight away.
        TestServer.answer("/api/FeedBack/Pager", "{\"IsSuccess\":true,\"Entity\":[{\"Name\":\"李丽\",\"Id\":\"61\",\"Phone\":\"138\","
                + "\"DeviceType\":\"手机端\",\"CreateTimeStr\":\"11-20\",\"Status\":\"1\"}]}");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        // The first load asks only for feedback that is not yet finished.
        assertTrue(TestServer.request("/api/FeedBack/Pager").getBody().readUtf8().contains("IsFinish=false"));
        final RecyclerView list = (RecyclerView) feedback.findViewById(R.id.recyclerview);
        TestServer.until(() -> list.getChildCount() == 1);
        assertEquals("待处理", ((TextView) list.getChildAt(0).findViewById(R.id.waitbtn)).getText().toString());
        // Clicking a row does not launch anything under Robolectric; the Intent is only recorded,
        // and it carries the row's Id as the fId extra.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(feedback).getNextStartedActivity();
        assertEquals("61", open.getStringExtra("fId"));

        TestServer.answer("/api/FeedBack/Detail", "{\"IsSuccess\":true,\"Entity\":{\"Name\":\"李丽\",\"Phone\":\"138\","
                + "\"CreateTimeStr\":\"11-20\",\"DeviceType\":\"手机端\",\"Content\":\"打印不出小票\",\"ImagesList\":[],\"VediosList\":[],"
                + "\"logs\":[{\"UserName\":\"客服\",\"Content\":\"已收到\",\"CreateTimeStr\":\"11-21\",\"PicturesList\":[],\"VediosList\":[]}]}}");
        // The captured intent brings fId 61 into the detail screen, so its request path has to
        // contain id=61.
        final FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, open).setup().get();
        assertTrue(TestServer.request("/api/FeedBack/Detail").getPath().contains("brandId=50865&id=61"));
        final RecyclerView logs = (RecyclerView) detail.findViewById(R.id.recyclerview);
        // The header and the log rows come from the same Detail answer, so once the single log row
        // shows, the content text can be checked too.
        TestServer.until(() -> logs.getChildCount() == 1);
        assertEquals("打印不出小票", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("已收到", ((TextView) logs.getChildAt(0).findViewById(R.id.content)).getText().toString());

        // The add button opens the reply form with source "2". In this test that form posts to
        // AddLog, while source "1" in the next test posts to Add.
        detail.findViewById(R.id.add).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", reply.getStringExtra("source"));
        TestServer.answer("/api/FeedBack/AddLog", "{\"IsSuccess\":true}");
        final AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class, reply).setup().get();
        ((EditText) add.findViewById(R.id.content)).setText("已远程处理");
        add.findViewById(R.id.submit).performClick();
        String form = TestServer.request("/api/FeedBack/AddLog").getBody().readUtf8();
        // The form is passed as the assertion message, so a failure shows what was actually
        // posted; Name comes from loginUserName, not from myName.
        assertTrue(form, form.contains("FeedbackId=61") && form.contains("Type=1") && form.contains("Name=anna"));
        // The form closes only after the success answer has been handled.
        TestServer.until(add::isFinishing);
    }

    @Test
    public void newFeedbackIsSentWithAPhoto() throws Exception {
        // A real 4x4 PNG is written so the upload step has a readable image file to encode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // The upload endpoint answers with a plain path rather than JSON, and that path has to
        // come back URL-encoded in the Images field.
        TestServer.answer("/file/ReceiveAppImgBase64.ashx", "/upload/shot.jpg");
        TestServer.answer("/api/FeedBack/Add", "{\"IsSuccess\":true}");

        // Source "1" with an empty fId makes the form create new feedback instead of replying.
        Intent intent = new Intent().putExtra("source", "1").putExtra("fId", "");
        final AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class, intent).setup().get();
        assertEquals("安娜", ((EditText) add.findViewById(R.id.name)).getText().toString());
        // Submitting before any content is typed is refused with a toast.
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入意见反馈", ShadowToast.getTextOfLatestToast());

        // The photo row opens a chooser dialog, and its choosePhoto entry starts the
        // ImageGridActivity picker.
        add.findViewById(R.id.imageli).performClick();
        ((BaseDialog) ShadowDialog.getLatestDialog()).getView(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // This feeds the picker result back as one ImageItem pointing at the written file, which
        // makes the form send the base64 upload.
        shadowOf(add).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        assertTrue(TestServer.request("/file/ReceiveAppImgBase64.ashx").getBody().readUtf8().contains("img="));
        final RecyclerView images = (RecyclerView) add.findViewById(R.id.imagelist);
        final RecyclerView.Adapter picked = images.getAdapter();
        // Comparing against the adapter captured before the upload keeps the wait from being met
        // by the list's state before the upload finished.
        TestServer.until(() -> images.getAdapter() != picked && images.getChildCount() == 1); // the uploaded address arrived

        ((EditText) add.findViewById(R.id.content)).setText("打印不出小票");
        add.findViewById(R.id.submit).performClick();
        String form = TestServer.request("/api/FeedBack/Add").getBody().readUtf8();
        // Phone is taken from the login data, not typed into the form.
        assertTrue(form, form.contains("Images=%2Fupload%2Fshot.jpg") && form.contains("Phone=13800000000"));
        TestServer.until(add::isFinishing);
        // The success toast is checked only after the form has finished.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedFeedbackOrReplyCanBeSentAgain() throws Exception {
        // A refusal carries a Msg, and the form is expected to show that Msg and stay open.
        TestServer.answer("/api/FeedBack/Add", "{\"IsSuccess\":false,\"Msg\":\"内容过长\"}");
        final AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class,
                new Intent().putExtra("source", "1").putExtra("fId", "")).setup().get();
        ((EditText) add.findViewById(R.id.content)).setText("打印不出小票");
        add.findViewById(R.id.submit).performClick();
        TestServer.request("/api/FeedBack/Add");
        // The toast appears asynchronously, so it is polled rather than read right after the
        // request.
        TestServer.until(() -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.findViewById(R.id.submit).isEnabled());
        assertFalse(add.isFinishing());

        // A reply answer that is not JSON takes the parse-failure path; the form still has to
        // re-enable submit and stay open.
        TestServer.answer("/api/FeedBack/AddLog", "not json");
        final AddFeedbackActivity reply = Robolectric.buildActivity(AddFeedbackActivity.class,
                new Intent().putExtra("source", "2").putExtra("fId", "61")).setup().get();
        ((EditText) reply.findViewById(R.id.content)).setText("已远程处理");
        reply.findViewById(R.id.submit).performClick();
        // Reading the recorded request confirms the reply was sent before the test waits for the
        // button to come back.
        TestServer.request("/api/FeedBack/AddLog");
        TestServer.until(() -> reply.findViewById(R.id.submit).isEnabled());
        assertFalse(reply.isFinishing());
    }
}
