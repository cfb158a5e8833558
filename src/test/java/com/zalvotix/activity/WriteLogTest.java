/*
 * Walks the journal-writing flow from LogActivity's template list into WriteLogDetailActivity. The
 * tests fill a two-field template, upload a photo, choose readers in SearchEmployeeActivity, and
 * submit or keep a draft. Every started activity is captured as an intent and built by hand. The
 * write screen's controller is kept in a field so tearDown can stop it. TEMPLATE supplies the
 * field rows, and each field's NO becomes its key in the AddJournal form.
 */
package com.zalvotix.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalvotix.TestServer;
import com.zalvotix.tool.BaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteLogTest {

    /**
     * t1 is a required field of type 3, and the tests type into it through its R.id.value
     * EditText. t2 is an optional field of type 9 that has the image-select button. The
     * single-choice test rewrites the t2 entry.
     */
    private static final String TEMPLATE = "{\"IsSuccess\":true,\"Msg\":\"\",\"model\":null,\"list\":["
            + "{\"NO\":\"t1\",\"Title\":\"今日总结\",\"Require\":true,\"type\":\"3\",\"value\":\"\",\"TypeJson\":\"\"},"
            + "{\"NO\":\"t2\",\"Title\":\"现场照片\",\"Require\":false,\"type\":\"9\",\"value\":\"\",\"TypeJson\":\"\"}]}";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // ftpFileUrl is set to the test server's baseUrl. The photo address in the submitted form
        // is therefore that base followed by the path the upload reply returns.
        TestServer.login("{\"storeId\":\"3\",\"ftpFileUrl\":\"" + System.getProperty("baseUrl") + "\"}");
    }

    /** The screen's draft timer would go on posting into later tests. */
    @After
    public void tearDown() {
        // A screen that a test already destroyed is left alone. The draft test destroys its first
        // screen and leaves only its second one for this method to stop.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop();
        }
    }

    /** The write tab of LogActivity (started as the store grid's tile starts it) opens a template. */
    private WriteLogDetailActivity openTemplate() throws Exception {
        // Both journal answers are queued before LogActivity is built, and the template-list
        // request is checked just after setup().
        TestServer.answer("/api/Journal/GetJournalTemplete", "{\"IsSuccess\":true,\"Msg\":\"\",\"List\":["
                + "{\"Id\":\"5\",\"BrandId\":\"50865\",\"CreateTime\":\"2026-12-01\",\"CreatorId\":\"1\",\"Name\":\"日报\"}]}");
        TestServer.answer("/api/Journal/GetJournal", "{\"IsSuccess\":true,\"Msg\":\"\",\"WaitCount\":0,\"List\":[]}");
        LogActivity log = Robolectric.buildActivity(LogActivity.class, new Intent()).setup().get();
        assertTrue(TestServer.request("/api/Journal/GetJournalTemplete?").getPath().contains("brandId=50865"));
        final RecyclerView templates = log.findViewById(R.id.swipe_target);
        TestServer.until(() -> templates.getChildCount() == 1);
        // Clicking the one template row only records a started intent. That intent is then passed
        // to open(), which builds the write screen.
        templates.getChildAt(0).performClick();
        Intent next = shadowOf(log).getNextStartedActivity();
        assertEquals(WriteLogDetailActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Holds the controller of the write screen open now. open() sets it, the draft test replaces
     * it, and tearDown stops it.
     */
    private ActivityController<WriteLogDetailActivity> screen;

    private WriteLogDetailActivity open(Intent intent) throws Exception {
        return open(intent, TEMPLATE);
    }

    /**
     * The template detail must be answered before setup(), because the request is checked right
     * after it with id=5 and eid=7. The method returns once both field rows exist.
     */
    private WriteLogDetailActivity open(Intent intent, String template) throws Exception {
        TestServer.answer("/api/Journal/GetJournalTempleteDetail", template);
        screen = Robolectric.buildActivity(WriteLogDetailActivity.class, intent).setup();
        WriteLogDetailActivity write = screen.get();
        assertTrue(TestServer.request("/api/Journal/GetJournalTempleteDetail").getPath().contains("brandId=50865&id=5&eid=7"));
        final RecyclerView fields = write.findViewById(R.id.list);
        TestServer.until(() -> fields.getChildCount() == 2);
        return write;
    }

    private static EditText summary(WriteLogDetailActivity write) {
        RecyclerView fields = write.findViewById(R.id.list);
        // Row 0 is the required t1 field, so this EditText holds the text that is sent as t1.
        return fields.getChildAt(0).findViewById(R.id.value);
    }

    @Test
    public void writeALogWithAPhotoAndItsReadersAndSendIt() throws Exception {
        final WriteLogDetailActivity write = openTemplate();
        summary(write).setText("三位顾客到店");

        // a photo from the gallery, uploaded to the file server
        RecyclerView fields = write.findViewById(R.id.list);
        // The permission is granted after the click, and the test then waits for the choice dialog
        // before pressing choosePhoto.
        fields.getChildAt(1).findViewById(R.id.imageselect).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        // Choosing a photo starts ImageGridActivity for a result. The test delivers that result
        // itself, with one item at a local path.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageItem photo = new ImageItem();
        photo.path = "/sdcard/DCIM/shop.jpg";
        ArrayList<ImageItem> photos = new ArrayList<>();
        photos.add(photo);
        // The upload reply is queued before the result is delivered, because the upload request is
        // read right after receiveResult.
        TestServer.answer("/ReceiveAppImgBase64.ashx", "/logImg/shop.jpg");
        shadowOf(write).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photos));
        String upload = TestServer.request("/ReceiveAppImgBase64.ashx").getBody().readUtf8();
        // The upload body must carry moduleName=logImg and the brand id.
        assertTrue(upload, upload.contains("moduleName=logImg") && upload.contains("brandId=50865"));
        final RecyclerView thumbs = ((View) fields.getChildAt(1)).findViewById(R.id.list);
        // The photo field's own thumbnail list, not the template's field list, becomes visible
        // once the upload is done.
        TestServer.until(() -> thumbs.getVisibility() == View.VISIBLE);

        // who may read it
        write.findViewById(R.id.canseeimage).performClick();
        // The readers picker gets the brand id and a count of 0 readers already chosen. The same
        // intent then builds SearchEmployeeActivity.
        Intent pickReaders = shadowOf(write).getNextStartedActivity();
        assertEquals("50865", pickReaders.getStringExtra("BrandId"));
        assertEquals("0", pickReaders.getStringExtra("selectEmployeeCount"));
        TestServer.answer("/api/Journal/GetEmployeeList", "{\"IsSuccess\":true,\"Msg\":\"\",\"List\":["
                + "{\"Id\":\"12\",\"Name\":\"王店长\",\"FaceImage\":\"\"},{\"Id\":\"13\",\"Name\":\"李顾问\",\"FaceImage\":\"\"}]}");
        SearchEmployeeActivity search = Robolectric.buildActivity(SearchEmployeeActivity.class, pickReaders).setup().get();
        assertTrue(TestServer.request("/api/Journal/GetEmployeeList").getPath().contains("brandId=50865"));
        final RecyclerView people = search.findViewById(R.id.list);
        TestServer.until(() -> people.getChildCount() == 2);
        // The employee with Id 12 is picked and confirmed, and the write screen's reader list then
        // holds one entry.
        people.getChildAt(0).performClick();
        search.findViewById(R.id.confirm).performClick();
        assertTrue(search.isFinishing());
        RecyclerView readers = write.findViewById(R.id.imagelist);
        assertEquals(1, readers.getAdapter().getItemCount());

        TestServer.answer("/api/Journal/AddJournal", "{\"IsSuccess\":true,\"Msg\":\"\",\"id\":\"88\"}");
        write.findViewById(R.id.submit).performClick();
        // Each field is sent under its NO. t1 carries the summary, and t2 carries the photo
        // address followed by a semicolon. Status is 1 here, against 0 when a draft is kept on
        // leaving, and TempleteId is 5. The reader ids are wrapped in commas, so Id 12 becomes
        // ",12,", which is encoded as %2C12%2C.
        String form = TestServer.request("/api/Journal/AddJournal").getBody().readUtf8();
        assertTrue(form, form.contains("t1=" + java.net.URLEncoder.encode("三位顾客到店", "UTF-8"))
                && form.contains("t2=" + java.net.URLEncoder.encode(System.getProperty("baseUrl") + "/logImg/shop.jpg;", "UTF-8"))
                && form.contains("Status=1") && form.contains("TempleteId=5") && form.contains("Consultants=%2C12%2C"));
        // The screen finishes only after the AddJournal reply is handled, so the test waits
        // instead of checking at once.
        TestServer.until(() -> write.isFinishing());
        assertEquals("日志提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        WriteLogDetailActivity write = openTemplate();
        write.findViewById(R.id.submit).performClick();
        // The refusal toast is built from the empty field's Title, and the screen stays open.
        assertEquals("请填写今日总结", ShadowToast.getTextOfLatestToast());
        assertTrue(!write.isFinishing());
    }

    @Test
    public void theDraftSurvivesLeavingTheScreen() throws Exception {
        WriteLogDetailActivity write = openTemplate();
        // The intent is kept so that the same template can be opened again after this screen is
        // destroyed.
        Intent intent = write.getIntent();
        summary(write).setText("未写完");
        // leaving: keep what was written; the server can't take it now
        write.findViewById(R.id.back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Confirming the leave dialog still posts the journal, with Status=0.
        String form = TestServer.request("/api/Journal/AddJournal").getBody().readUtf8();
        assertTrue(form, form.contains("Status=0"));
        screen.pause().stop().destroy();

        // back again: the server has no template for now, the phone still has the draft
        TestServer.answer("/api/Journal/GetJournalTempleteDetail", "");
        // A new controller replaces screen, so tearDown stops this second screen and not the
        // destroyed first one.
        screen = Robolectric.buildActivity(WriteLogDetailActivity.class, intent).setup();
        final WriteLogDetailActivity again = screen.get();
        final RecyclerView fields = again.findViewById(R.id.list);
        TestServer.until(() -> fields.getChildCount() == 2);
        // The typed text returns in row 0 even though the template request has no usable reply
        // this time.
        assertEquals("未写完", summary(again).getText().toString());
    }

    @Test
    public void aSingleChoiceIsPickedInItsDialogAndSendsItsIndex() throws Exception {
        // The screen is opened straight from an intent with Jid 5 and BrandId, skipping
        // LogActivity. The photo field is replaced by a type 6 field with one option, whose Index
        // is 2.
        Intent intent = new Intent().putExtra("Jid", "5").putExtra("BrandId", "50865");
        final WriteLogDetailActivity write = open(intent, TEMPLATE.replace("\"type\":\"9\",\"value\":\"\",\"TypeJson\":\"\"",
                "\"type\":\"6\",\"value\":\"\",\"TypeJson\":\"[{\\\"Index\\\":\\\"2\\\",\\\"Value\\\":\\\"好\\\",\\\"IsUse\\\":true}]\""));
        summary(write).setText("三位顾客到店");
        final RecyclerView fields = write.findViewById(R.id.list);
        fields.getChildAt(1).findViewById(R.id.btnvalue).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        final android.widget.ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        TestServer.until(() -> options.getAdapter() != null);
        // The dialog lists two entries for the template's one option, and the test clicks position
        // 1. The option's Value then shows on the field's button.
        assertEquals(2, options.getAdapter().getCount());
        shadowOf(options).performItemClick(1);
        TestServer.until(() -> "好".equals(((android.widget.Button) fields.getChildAt(1).findViewById(R.id.btnvalue)).getText().toString()));

        TestServer.answer("/api/Journal/AddJournal", "{\"IsSuccess\":true,\"Msg\":\"\",\"id\":\"88\"}");
        write.findViewById(R.id.submit).performClick();
        String form = TestServer.request("/api/Journal/AddJournal").getBody().readUtf8();
        // The form sends the option's Index, 2, not its Value or its position in the list. The "&"
        // after it shows that another field follows.
        assertTrue(form, form.contains("t2=2&"));
    }
}
