/*
 * Lists customer feedback entries in two tabs, pending and finished follow-ups, fetched from the
 * server's feedback pager endpoint. A tab click or a sticky EventBus event calls getData, which
 * posts the request on OkHttp's background thread. It parses the reply into Feedback objects and
 * hands them through dataHandler to the main thread, where feedbackList is refilled and the
 * adapter is notified. isFinishClick records the selected tab so that item clicks can tell
 * FeedbackDetailActivity which list the entry came from.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.FeedbackAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Feedback;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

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

public class FeedbackActivity extends BaseActivity {

    private TextView wait;
    private TextView noWait;
    private RelativeLayout waitRl;
    private TextView finish;
    private RelativeLayout finishRl;
    private TextView add;
    private RecyclerView recyclerView;
    private List<Feedback> feedbackList;
    private FeedbackAdapter adapter;
    /**
     * Boxed flag for the selected tab: true for finished, false for pending; it is set before
     * every getData call.
     */
    private Boolean isFinishClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The list must exist before setRecyclerView, which gives it to the adapter, and initViews
        // must run before relativeLayoutHideOrShow, which uses the views it finds.
        feedbackList = new ArrayList<>();
        initViews();
        relativeLayoutHideOrShow(true);
        setRecyclerView();
        isFinishClick = false;
        getData("false");
    }

    public void setRecyclerView(){
        //数据列表
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FeedbackAdapter(FeedbackActivity.this);
        recyclerView.setAdapter(adapter);
        // dataHandler later clears and refills this same feedbackList instance and then calls
        // notifyDataSetChanged on this adapter.
        adapter.setData(feedbackList);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                Intent intent = new Intent(FeedbackActivity.this, FeedbackDetailActivity.class);
                //传入反馈id
                intent.putExtra("fId", feedbackList.get(position).getfId());
                intent.putExtra("isFinishClick", isFinishClick);
                startActivity(intent);
            }
        });
    }

    public void initViews(){
        //返回
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //待回访
        wait = (TextView) findViewById(R.id.wait);
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click updates the highlight, the flag and the request value together,
                // so the three stay consistent.
                relativeLayoutHideOrShow(true);
                isFinishClick = false;
                getData("false");
            }
        });
        noWait = (TextView) findViewById(R.id.nowait);
        waitRl = (RelativeLayout) findViewById(R.id.waitrl);
        //已回访
        finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false);
                isFinishClick = true;
                getData("true");
            }
        });
        finishRl = (RelativeLayout) findViewById(R.id.finishrl);
        //+发起问卷回访
        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发起回访
                Intent intent = new Intent(FeedbackActivity.this, AddFeedbackActivity.class);
                // An empty fId goes with source "1", since no existing feedback entry is involved.
                intent.putExtra("source", "1");   //1-代表从反馈列表发起的回访
                intent.putExtra("fId", "");
                startActivity(intent);
            }
        });
    }

    /**
     * true selects the pending tab (its panel shown, its label in the brand colour); false selects
     * the finished tab.
     */
    public void relativeLayoutHideOrShow(Boolean b){
        if(b){
            waitRl.setVisibility(View.VISIBLE);
            finishRl.setVisibility(View.GONE);
            wait.setTextColor(getResources().getColor(R.color.brand_color));
            finish.setTextColor(getResources().getColor(R.color.cancel_color));
        }else{
            waitRl.setVisibility(View.GONE);
            finishRl.setVisibility(View.VISIBLE);
            wait.setTextColor(getResources().getColor(R.color.cancel_color));
            finish.setTextColor(getResources().getColor(R.color.brand_color));
        }
    }

    /**
     * Created with no Looper argument while the activity is built, so messages are handled on the
     * main thread, where views and the adapter may be touched.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111111 is the same code that getData's callback puts in msg.what.
            if (msg.what == 111111) {
                feedbackList.clear();
                feedbackList.addAll((List<Feedback>) msg.obj);
                adapter.notifyDataSetChanged();
                // noWait is shown when at least one entry arrived and hidden when the list is
                // empty.
                if(feedbackList.size()>0){
                    noWait.setVisibility(View.VISIBLE);
                }else{
                    noWait.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * @param isFinish 是否已经完成 true-已完成 false-未完成
     */
    public void getData(String isFinish) {
        final SharedPreferences preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        // Both IDs default to "" when the login preferences lack them, and they are still sent in
        // the query string.
        final String userId = preferences.getString("loginUserId", "");
        String brandId = preferences.getString("brandId", "");
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // Only the first page of 100 entries is requested, so entries past the 100th are never
        // loaded.
        FormBody formBody = new FormBody.Builder()
                .add("IsFinish", isFinish)   //是否已经完成 true-已完成 false-未完成
                .add("CurrentIndex", "1")
                .add("PageSize", "100")
                .build();

        okHttpUtils.postEnqueue(String.format(Constants.baseUrl + "/api/FeedBack/Pager?brandId=%s&loginUserId=%s", brandId, userId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject resultJsonObject = new JSONObject(result);
                    final List<Feedback> newList = new ArrayList<>();
                    // When IsSuccess is false, no message is sent and the previous list stays on
                    // screen.
                    if (resultJsonObject.getBoolean("IsSuccess")) {
                        JSONArray jsonArray = resultJsonObject.getJSONArray("Entity");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                Feedback feedback = new Feedback();
                                // getString throws JSONException if a key is missing; the catch
                                // below then drops the whole response, not just that entry.
                                feedback.setName(jsonObject.getString("Name"));  //姓名
                                feedback.setfId(jsonObject.getString("Id"));     //反馈Id
                                feedback.setPhone(jsonObject.getString("Phone"));   //电话
                                feedback.setDeviceType(jsonObject.getString("DeviceType"));  //设备类型
                                feedback.setCreateTimeStr(jsonObject.getString("CreateTimeStr"));  //时间
                                feedback.setStatusName(jsonObject.getString("Status")); //状态
                                newList.add(feedback);
                            }
                        }
                        // An empty Entity array still sends an empty list, which clears the screen
                        // and hides noWait.
                        Message msg = new Message();
                        msg.what = 111111;
                        msg.obj = newList;
                        dataHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//加上判断
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears every sticky event on the default bus, not just the ones this activity
            // uses.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Because the subscription is sticky, an addFeedbackSuccess event posted while this activity
     * was stopped is delivered when onStart registers it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void refreshUI(MessageEvent messageEvent) {
        if (messageEvent.name.equals("addFeedbackSuccess")) {  //发起反馈成功则刷新列表
            // Resets the flag and reloads the pending list, but the tab highlight is left as it
            // was.
            isFinishClick = false;
            getData("false");
        }
    }
}
