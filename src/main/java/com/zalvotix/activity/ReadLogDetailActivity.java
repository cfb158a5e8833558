/*
 * Shows one journal entry with its comments and lets the viewer add a comment. On creation it
 * reads its ids from the launching Intent and fires a view request. It then loads the entry's
 * details, which fill the shared itemList, commentList and jsonObject fields off the main thread.
 * The results reach the UI through logHandler, which binds the header and rebuilds both lists;
 * errors and server messages are shown through toastHandler. Posting a comment reloads the whole
 * detail with isRefreshComment set, so the screen scrolls down to the new comment.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvotix.adapter.CommentAdapter;
import com.zalvotix.adapter.ReadJournalItemDetailAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Comment;
import com.zalvotix.bean.ReadJournalItem;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;
import org.kymjs.chat.widget.CircleImageView;

public class ReadLogDetailActivity extends BaseActivity {

    /**
     * The ids below come from the launching Intent and are sent with every request this screen
     * makes.
     */
    private String brandId;
    private String jId;
    private String employeeId;
    private String employeeName;
    private String templeteName;
    /**
     * Passed back in the "readBack" event so the list screen can tell which list this entry came
     * from.
     */
    private String type;

    private List<ReadJournalItem> itemList;
    /**
     * The "model" object from the latest successful detail response; logHandler reads the avatar,
     * name and submit time from it.
     */
    private JSONObject jsonObject;
    private List<Comment> commentList;
    private SharedPreferences preferences;

    /**
     * Base address read from the "staffLogin" preferences; the avatar path from the response is
     * appended to it to build the image URL.
     */
    private String ftpFileUrl;

    private ImageView back;
    private CircleImageView userIcon;

    private TextView userName;
    private TextView time;
    private TextView title;

    private ScrollView scrollview;
    private RecyclerView recyclerView;
    private RecyclerView commentRecyclerView;

    private EditText content;
    private LinearLayout sendLi;

    /**
     * Created on the main thread with the activity, so handleMessage runs where views may be
     * touched, even though the network callbacks post to it from elsewhere.
     */
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
                    ftpFileUrl = preferences.getString("ftpFileUrl", "");

                    // An empty EmployeeFace falls back to the bundled default icon instead of
                    // loading the bare base address.
                    if (!jsonObject.getString("EmployeeFace").isEmpty()) {
                        Glide.with(ReadLogDetailActivity.this)
                                .load(String.format("%s%s", ftpFileUrl, jsonObject.getString("EmployeeFace")))
                                .into(userIcon);
                    } else {
                        userIcon.setImageResource(R.drawable.usericon);
                    }

                    userName.setText(jsonObject.getString("EmployeeName"));
                    time.setText(jsonObject.getString("SubmitTime"));

                    // Clears the comment box on every successful load, so after a comment is
                    // posted the sent text disappears.
                    content.setText("");

                    setRecyclerView();
                    setCommentRecyclerView();
                    // True only when the load was triggered by a posted comment; the 500 ms delay
                    // lets the scroll run after the newly set adapters rather than immediately, so
                    // the view ends at the bottom of the comment list.
                    final boolean isRefreshComment = (Boolean) msg.obj;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isRefreshComment) {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }
                    }, 500);

                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Shows a short toast with whatever text the message carries, either a fixed network-error
     * string or the server's Msg field.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_read_log_detail);

        // data() must run before initViews() because the title is built from employeeName and
        // templeteName, which data() reads from the Intent.
        data();
        initViews();

        // The views exist by now, so the handler that binds the response can find them; false
        // means no scroll to the bottom.
        logList(false);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Sticky posting keeps the event available to a subscriber that registers after this
        // screen closes; the back button posts the same event.
        EventBus.getDefault().postSticky(new MessageEvent("readBack", type));//返回至阅读列表
    }

    /**
     * Copies the Intent extras into fields, then reports the entry as viewed.
     */
    public void data() {

        Intent intent = getIntent();
        brandId = intent.getStringExtra("brandId");
        jId = intent.getStringExtra("jId");
        employeeId = intent.getStringExtra("employeeId");
        employeeName = intent.getStringExtra("employeeName");
        templeteName = intent.getStringExtra("templeteName");
        type = intent.getStringExtra("type");


        readLog();
    }


    public void initViews() {

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
                EventBus.getDefault().postSticky(new MessageEvent("readBack", type));//返回至阅读列表
            }
        });

        title = findViewById(R.id.textview_title);
        // Joins the employee name and the template name into the page title with the connecting
        // character between them.
        title.setText(String.format("%s的%s", employeeName, templeteName));

        userIcon = findViewById(R.id.image);

        userName = findViewById(R.id.nickname);
        time = findViewById(R.id.time);

        scrollview = findViewById(R.id.scrollview);
        recyclerView = findViewById(R.id.list);
        commentRecyclerView = findViewById(R.id.commentlist);

        content = findViewById(R.id.content);
        sendLi = findViewById(R.id.sendli);
        // NoDoubleClickListener is used so a quick second tap does not submit the same comment
        // twice.
        sendLi.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Blank input only shows a prompt toast; no request is sent.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    Toast.makeText(ReadLogDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    OkHttpUtils okHttpUtils = new OkHttpUtils(10 * 3);

                    String urlPath = String.format(Constants.baseUrl + "/api/Journal/AddComment");

                    // Sends the brand, journal, viewer and comment text as form fields.
                    FormBody requestBody = new FormBody.Builder()
                            .add("BrandId", brandId)
                            .add("JournalId", jId)
                            .add("EmployeeId", employeeId)
                            .add("Content", content.getText().toString())
                            .build();

                    okHttpUtils.postEnqueue(urlPath, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = "网络出错，请稍后重试";
                            toastHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String result = response.body().string();

                                JSONObject jsonObject = new JSONObject(result);

                                // On success the whole detail is fetched again with true, which
                                // rebuilds the comment list, clears the input and scrolls down.
                                if (jsonObject.getBoolean("IsSuccess")) {
                                    logList(true);
                                } else {
                                    // A rejected comment shows the server's Msg text as a toast.
                                    Message message = new Message();
                                    message.what = 222222;
                                    message.obj = jsonObject.getString("Msg").toString();
                                    toastHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, requestBody);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the current itemList each time a load succeeds, replacing the
     * previous one.
     */
    public void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(this, 0f));
        recyclerView.addItemDecoration(spaceItemDecoration);  //设置Item之间间隔样式

        ReadJournalItemDetailAdapter journalItemDetailAdapter = new ReadJournalItemDetailAdapter(this, itemList);
        recyclerView.setAdapter(journalItemDetailAdapter);
    }

    /**
     * Same as setRecyclerView but for commentList, which the adapter receives through setData.
     */
    public void setCommentRecyclerView() {
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(this, 0f));
        commentRecyclerView.addItemDecoration(spaceItemDecoration);  //设置Item之间间隔样式

        CommentAdapter commentAdapter = new CommentAdapter(this);
        commentAdapter.setData(commentList);
        commentRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * Fetches the entry's fields and comments; isRefreshComment is carried through the message to
     * decide whether to scroll down once the data is shown.
     */
    public void logList(final boolean isRefreshComment) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // The ids are appended to the query string as given, without URL encoding.
        String urlPath = String.format(Constants.baseUrl + "/api/Journal/GetJournalDetails?brandId=%s&id=%s&employeeId=%s", brandId, jId, employeeId);


        okHttpUtils.getEnqueue(urlPath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();

                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("IsSuccess")) {
                        // Stores the "model" object in the field; the local jsonObject holds the
                        // whole response and shadows that field.
                        ReadLogDetailActivity.this.jsonObject = jsonObject.getJSONObject("model");

                        JSONArray items = ReadLogDetailActivity.this.jsonObject.getJSONArray("Items");
                        JSONArray comment = ReadLogDetailActivity.this.jsonObject.getJSONArray("comment");

                        // New lists are made on every successful response, so reloading replaces
                        // the old entries instead of adding to them.
                        itemList = new ArrayList<>();
                        commentList = new ArrayList<>();

                        if (items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject json = (JSONObject) items.opt(i);

                                ReadJournalItem readJournalItem;
                                // This local type is the item's own type and shadows the
                                // activity's type field.
                                String type = json.getString("type");
                                // The item's type picks its view type: "11" or "12" gives 3, "9"
                                // gives 2, and anything else gives 1; for example "5" maps to 1.
                                if (type.equals("11") || type.equals("12")) {
                                    readJournalItem = new ReadJournalItem(3);
                                } else {
                                    if (json.getString("type").equals("9")) {
                                        readJournalItem = new ReadJournalItem(2);
                                    } else {
                                        readJournalItem = new ReadJournalItem(1);
                                    }
                                }
                                readJournalItem.setKey(json.getString("key"));
                                readJournalItem.setType(json.getString("type"));
                                readJournalItem.setValue(json.getString("value"));
                                // Marks the item as shown on this detail screen rather than in a
                                // list.
                                readJournalItem.setFromList(false);

                                itemList.add(readJournalItem);
                            }
                        }

                        if (comment.length() > 0) {
                            for (int i = 0; i < comment.length(); i++) {
                                JSONObject json = (JSONObject) comment.opt(i);

                                Comment commentitem = new Comment();
                                commentitem.setCommentFaceImage(json.getString("EmployeeFace"));
                                commentitem.setCommentName(json.getString("EmployeeName"));
                                commentitem.setContent(json.getString("Content"));
                                commentitem.setDateTime(json.getString("SubmitTime"));

                                commentList.add(commentitem);
                            }
                        }

                        // Only a successful response reaches this line; a missing key throws first
                        // and skips it, so the screen is not updated.
                        Message message = new Message();
                        message.what = 111111;
                        message.obj = isRefreshComment;
                        logHandler.sendMessage(message);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports that this viewer has opened the entry; the response body is read but not used.
     */
    public void readLog() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // String.format writes the boolean as "true" in the OrPraise parameter.
        String urlPath = String.format(Constants.baseUrl + "/api/Journal/GetView?BrandId=%s&JournalId=%s&EmployeeId=%s&OrPraise=%s", brandId, jId, employeeId, true);

        okHttpUtils.getEnqueue(urlPath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading the body consumes the response; only a network failure gives the
                    // user any feedback.
                    response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
