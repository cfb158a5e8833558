/*
 * Displays a paged list of records fetched from the PageMyWages endpoint and opens a detail screen
 * when one is tapped. Each time the screen starts, it resets to page 1, clears the list and calls
 * getSalayData, which reads the stored user, signs the request and posts it asynchronously. The
 * network callback keeps the parsed reply in the shared json field and messages dataHandler, which
 * appends the rows to salayList and switches between the list and the empty-state page. Failures
 * and server errors go to toastHandler instead. The views must be looked up in onCreate before any
 * fetch, because getSalayData hides swipeToLoadLayout.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.adapter.SalayAdapter;
import com.zalvotix.bean.Salay;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;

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

public class MeSalayActivity extends Activity {

    /**
     * The same list instance is handed to SalayAdapter, so adding to or clearing it here changes
     * what the adapter shows once it is notified.
     */
    private List<Salay> salayList;
    private MyDBHelper dbHelper;
    /**
     * One-based page index sent as CurrentIndex; 1 also means a fresh load that hides the list
     * until data arrives.
     */
    private int currentLoadPage;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SalayAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout defaultPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_salay);
        currentLoadPage = 1;
        salayList = new ArrayList<>();
        initViews();
        setRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rather than in onCreate refreshes the list whenever the screen becomes
        // visible again, for example after returning from the detail screen; clearing first keeps
        // page 1 from being appended twice.
        currentLoadPage = 1;
        salayList.clear();
        getSalayData();
    }

    public void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SalayAdapter(this, salayList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(MeSalayActivity.this, MeSalayDetailActivity.class);
                // The click position indexes salayList directly, which holds because the adapter
                // was built on this same list.
                intent.putExtra("sId", salayList.get(i).getWid());
                intent.putExtra("status", salayList.get(i).getStatus());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page; its rows are appended to the existing list by
                // dataHandler when the reply arrives, not by this call.
                currentLoadPage = currentLoadPage + 1;
                getSalayData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void initViews() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentLoadPage = currentLoadPage + 1;
                getSalayData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defaultPage = (RelativeLayout)findViewById(R.id.defaultpage);
    }

    /**
     * Written by the network callback and read by dataHandler, so it holds only the most recent
     * reply.
     */
    private JSONObject json;

    /**
     * Created during activity construction, so it handles messages on that thread's looper; this
     * is where list changes and view updates from a reply happen.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    try {
                        JSONArray list = json.getJSONArray("List");

                        // Rows are appended, never replacing earlier pages, so page 2 follows page
                        // 1 in the list.
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i ++) {
                                JSONObject listItem = (JSONObject)list.opt(i);
                                Salay salay = new Salay();
                                salay.setWid(listItem.getString("Id"));
                                salay.setDate(listItem.getString("Date"));
                                salay.setStatus(listItem.getString("Status"));
                                salay.setStatusName(listItem.getString("StatusName"));
                                // The amount arrives as text and is shown with two decimals after
                                // a yuan sign, e.g. "12.5" becomes "￥12.50"; a non-numeric value
                                // throws and is swallowed by the catch below.
                                salay.setRealSalaryTotal(String.format("￥%.2f", Float.parseFloat(listItem.getString("RealSalaryTotal"))));
                                salayList.add(salay);
                            }
                        }
                        // The empty-state page is shown only when no rows have been collected
                        // across all pages so far.
                        if (salayList.size() > 0) {
                            defaultPage.setVisibility(View.GONE);
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                        } else {
                            defaultPage.setVisibility(View.VISIBLE);
                            swipeToLoadLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                    break;
            }
        }
    };

    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    // The message text is carried in msg.obj by both the failure path and the
                    // server-error path.
                    Toast.makeText(MeSalayActivity.this, String.valueOf((String)(msg.obj)), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public void getSalayData() {
        // User identity comes from the local database on every call; the brand and user ids are
        // both part of the query and the signature.
        dbHelper = new MyDBHelper(this);
        UserInfo user = dbHelper.getUserInfo(this);
        String brandId = "" + user.getBrandId();
        String userId = "" + user.getId();
        // On a first-page load the list stays hidden until dataHandler decides between the list
        // and the empty page.
        if (currentLoadPage == 1) {
            swipeToLoadLayout.setVisibility(View.GONE);
        }
        OkHttpUtils httpUtils = new OkHttpUtils(30);
        long timeStamp = System.currentTimeMillis();
        // Yields a six-digit nonce: Math.random() in [0,1) gives a factor in [1,10), so 0.5
        // becomes 5.5 × 100000 = 550000, and the range is 100000 to 999999.
        int nonceNum = (int)((Math.random() * 9 + 1) * 100000);
        String nonce = "" + nonceNum;
        // Request signature: upper-case MD5 of brand, user, timestamp, nonce and the signing key
        String signature = Md5Util.md5(String.format("%s%s%s%s%s", brandId, userId, timeStamp, nonce, "SIGNING_KEY_PLACEHOLDER")).toUpperCase();
        // The same timestamp and nonce values used in the signature are repeated in the query so
        // the server can recompute it.
        final String url = String.format(Constants.baseUrl + "/api/Mine/PageMyWages?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s", brandId, userId, timeStamp, nonce, signature);
        // Paging travels in the form body with a fixed page size of 100 rows.
        FormBody body = new FormBody.Builder()
            .add("PageSize", "100")
            .add("CurrentIndex", currentLoadPage+"")
            .build();
        httpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are also reported through LogInfoUpload with the request URL
                // before the toast is shown.
                Message toastMessage = new Message();
                toastMessage.what = 222222;
                toastMessage.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(toastMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String result = response.body().string();
                    // The reply is stored in the shared field before the message is sent, so
                    // dataHandler reads this reply.
                    json = new JSONObject(result);
                    if (json.getBoolean("IsSuccess")) {
                        Message dataMessage = new Message();
                        dataMessage.what = 111111;
                        dataHandler.sendMessage(dataMessage);
                    } else {
                        Message toastMessage = new Message();
                        toastMessage.what = 222222;
                        // When IsSuccess is false, the server's Msg text is shown and no rows are
                        // added.
                        toastMessage.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(toastMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, body);
    }

}
