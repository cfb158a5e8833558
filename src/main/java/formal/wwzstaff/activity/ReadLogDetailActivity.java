/*
 * Shows one journal entry for one employee, using the brand, journal id and employee passed in the
 * intent. data() reads the extras and calls readLog, which hits the GetView endpoint and only
 * parses the reply. logList fetches the entry on an OkHttp thread and stores its "model" object
 * and item list. logHandler then fills the avatar, name and submit time on the main thread and
 * rebuilds the list adapter. Both the back icon and the system back post a sticky "readBack"
 * MessageEvent carrying the intent's type.
 */
package formal.wwzstaff.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import formal.wwzstaff.adapter.ReadJournalItemDetailAdapter;
import formal.wwzstaff.bean.ReadJournal;
import formal.wwzstaff.bean.ReadJournalItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;
import org.kymjs.chat.widget.CircleImageView;

public class ReadLogDetailActivity extends BaseActivity {

    private CircleImageView userIcon;
    private TextView userName,time,title;
    /**
     * All of these come from intent extras except ftpFileUrl, which is read from the "staffLogin"
     * preferences when the details arrive.
     */
    private String brandId,jId,employeeId,employeeName,templeteName,type,ftpFileUrl;
    private RecyclerView recyclerView;
    private ReadJournalItemDetailAdapter adapter;
    /**
     * Null until logList parses a successful reply. It is then replaced by a new list, not
     * refilled.
     */
    private List<ReadJournalItem> itemList;
    private List<ReadJournal> list;
    private ImageView back;
    /**
     * jsonObject holds the response's "model" object and is read later by logHandler. json holds
     * the raw GetView reply.
     */
    private JSONObject jsonObject,json;
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_read_log_detail);
        list = new ArrayList<>();
        // This must run before the title is set, because the title uses employeeName and
        // templeteName read here.
        data();
        back =findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The sticky post lets a screen that subscribes later still receive which type of
                // journal was being read.
                EventBus.getDefault().postSticky(new MessageEvent("readBack",type));
            }
        });
        title = findViewById(R.id.textview_title);
        title.setText(String.format("%s的%s",employeeName,templeteName));
        userIcon = findViewById(com.necer.R.id.image);
        userName = findViewById(R.id.nickname);
        time = findViewById(com.necer.R.id.time);
        // itemList is still null at this point. The adapter is created again in logHandler once
        // the items arrive.
        setRecyclerView();
        logList();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back posts the same event as the back icon, so either way out notifies
        // listeners.
        EventBus.getDefault().postSticky(new MessageEvent("readBack",type));
    }
    public void data(){
        Intent intent = getIntent();
        brandId = intent.getStringExtra("brandId");
        jId = intent.getStringExtra("jId");
        employeeId = intent.getStringExtra("employeeId");
        employeeName = intent.getStringExtra("employeeName");
        templeteName = intent.getStringExtra("templeteName");
        type = intent.getStringExtra("type");
        readLog();
    }
    public void setRecyclerView(){
        recyclerView = (RecyclerView)findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReadLogDetailActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A spacing of 0 dp, so the decoration adds no gap between items.
        int space = DensityUtils.dp2px(ReadLogDetailActivity.this,0);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        adapter = new ReadJournalItemDetailAdapter(ReadLogDetailActivity.this,itemList);
        recyclerView.setAdapter(adapter);
    }
    private Handler toastHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    Toast.makeText(ReadLogDetailActivity.this.getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    public void logList(){
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        final String url = String.format(Constants.baseNewUrl+"/api/Journal/GetJournalDetails?brandId=%s&id=%s&employeeId=%s",brandId,jId,employeeId);
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject object = new JSONObject(result);
                    // When IsSuccess is false, nothing is stored and the screen stays empty.
                    if(object.getBoolean("IsSuccess")){
                        jsonObject = object.getJSONObject("model");
                        JSONArray jsonArray = jsonObject.getJSONArray("Items");
                        itemList = new ArrayList<>();
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                // This local variable shadows the field of the same name. The
                                // field keeps holding the "model" object.
                                JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
                                ReadJournalItem journalItem;
                                // Items of type "9" get item kind 2 (pictures). Every other type
                                // gets kind 1.
                                if(jsonObject.getString("type").equals("9")){//图片类型
                                    journalItem = new ReadJournalItem(2);
                                }else {
                                    journalItem = new ReadJournalItem(1);
                                }
                                journalItem.setKey(jsonObject.getString("key"));
                                journalItem.setType(jsonObject.getString("type"));
                                journalItem.setValue(jsonObject.getString("value"));
                                itemList.add(journalItem);
                            }
                        }
                        // The message is sent even when Items is empty, so the header fields are
                        // still filled.
                        Message msg = new Message();
                        msg.what = 111111;
                        logHandler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private Handler logHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    // An exception on any step below silently skips the remaining steps.
                    try{
                        preferences =getSharedPreferences("staffLogin", MODE_PRIVATE);
                        ftpFileUrl = preferences.getString("ftpFileUrl","");
                        // The avatar URL is ftpFileUrl followed by EmployeeFace. An empty
                        // EmployeeFace shows the bundled default icon instead.
                        if(!jsonObject.getString("EmployeeFace").isEmpty()){
                            Picasso.with(ReadLogDetailActivity.this).load(String.format("%s%s",ftpFileUrl,jsonObject.getString("EmployeeFace"))).into(userIcon);
                        }else{
                            userIcon.setImageResource(R.drawable.usericon);
                        }
                        userName.setText(jsonObject.getString("EmployeeName"));
                        time.setText(jsonObject.getString("SubmitTime"));
                        // A new adapter is needed here because itemList was replaced by a new
                        // object.
                        setRecyclerView();
                    }catch (Exception e){

                    }

                    break;
                default:
                    break;
            }
        }
    };
    //读取点评分享的记录
    public void readLog(){
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // The boolean true is formatted into the query as the text "true" for OrPraise.
        final String url = String.format(Constants.baseNewUrl+"/api/Journal/GetView?BrandId=%s&JournalId=%s&EmployeeId=%s&OrPraise=%s",brandId,jId,employeeId,true);
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    json = new JSONObject(result);
                    if(json.getBoolean("IsSuccess")){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
