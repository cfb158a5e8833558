/*
 * Lists verification records fetched page by page from the server, filtered by store, product
 * title, member name, member number and order number, and lets staff cancel a verification or open
 * billing for one. getData posts the filters and page to the list endpoint, and its callback hands
 * parsed records to dataHandler and error text to toastHandler, so the shared list and the views
 * change only in handleMessage. The list object is shared with the adapter. EventBus events
 * reaching handleEvent carry a store choice, a billing request or a cancel request, each as
 * comma-separated text in the event's password field. A cancel is confirmed in a dialog, and
 * cancel() then posts it and reloads on success.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.adapter.MeiTuanRecordAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.MeiTuanRecord;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class MeiTuanRecordActivity extends BaseActivity {
    private ImageView back;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private MeiTuanRecordAdapter adapter;
    private List<MeiTuanRecord> list;
    private FrameLayout selectStore;
    private TextView selectStoreName;
    private EditText productName;
    private EditText memberNo;
    private EditText orderNo;
    private EditText memberName;
    private RelativeLayout defaultPage;
    private Button search;
    private Button reset;
    /**
     * Read from the staffLogin preferences in onCreate, with empty strings when a key is missing.
     * storeId starts empty, is set by a store-selection event, is cleared by reset, and every
     * request sends whatever it holds.
     */
    private String brandId, storeId, token, headerGray;
    /**
     * 1-based page number sent as CurrentIndex. Search, reset, onStart and a store selection set
     * it back to 1, and each load-more increments it.
     */
    private int currentLoadPage;
    /**
     * A Handler made without a Looper argument binds to the thread that creates the activity, the
     * main thread, so the network callbacks post here instead of changing the list or views
     * themselves.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    // arg1 is the page the request asked for, so only a page-1 reply replaces the
                    // contents. For example, a reply to page 2 with 100 records grows a 100-item
                    // list to 200.
                    if (msg.arg1 == 1) {
                        list.clear();
                    }
                    list.addAll((List<MeiTuanRecord>) msg.obj);
                    // An empty page-1 reply swaps the list for the default page. An empty later
                    // page leaves the rows already shown, since the list still holds them.
                    if (list.size() > 0) {
                        defaultPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultPage.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                    // The adapter holds this same list object, so this refresh is what makes the
                    // in-place changes above visible.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is either the fixed network-error text or the server's Message field.
                case 222222:
                    Toast.makeText(MeiTuanRecordActivity.this, String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };
    private Handler  cancelHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only after the cancel endpoint answers with an empty Message.
                case 333333:
                    Toast.makeText(MeiTuanRecordActivity.this, "撤销成功", Toast.LENGTH_SHORT).show();
                    // Reloads with the current filters and with currentLoadPage as it stands.
                    getData();
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_tuan_record);

        list = new ArrayList<>();
        currentLoadPage = 1;
        // Missing keys fall back to empty strings, which are then sent unchanged in the request
        // body and URL.
        SharedPreferences sp = MeiTuanRecordActivity.this.getSharedPreferences("staffLogin", MODE_PRIVATE);
        storeId = "";
        brandId = sp.getString("brandId", "");
        token = sp.getString("token", "");
        headerGray = sp.getString("headerGray", "");
        // Both setup calls must finish before onStart calls getData, because getData reads the
        // EditText fields and dataHandler uses the adapter and the two layouts.
        initViews();
        setRecyclerView();
    }

    public void initViews() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectStore = findViewById(R.id.selectstore);
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeiTuanRecordActivity.this, DepActivity.class);
                // The value matches the event name that handleEvent checks for a store selection.
                intent.putExtra("pageSocure", "MeiTuanRecordActivity");
                startActivity(intent);
            }
        });

        selectStoreName = findViewById(R.id.selectstorename);
        productName = findViewById(R.id.productname);
        memberNo = findViewById(R.id.memberno);
        memberName = findViewById(R.id.membername);
        orderNo = findViewById(R.id.orderno);
        defaultPage = findViewById(R.id.defaultpage);
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting from page 1 makes the reply replace the list instead of appending to
                // it.
                currentLoadPage = 1;
                getData();
            }
        });
        reset = findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the store choice and every text filter before reloading page 1.
                currentLoadPage = 1;
                storeId = "";
                selectStoreName.setText("");
                productName.setText("");
                memberName.setText("");
                memberNo.setText("");
                orderNo.setText("");
                getData();
            }
        });
    }

    public void setRecyclerView() {
        recyclerView = findViewById(R.id.swipe_target);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the list by reference. The list is only cleared and refilled in place,
        // never reassigned after onCreate, so the adapter keeps seeing the current data.
        adapter = new MeiTuanRecordAdapter(this, list);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // getData is asynchronous, so the refresh and setLoadingMore(false) below run
                // before the next page arrives. The new rows appear later through dataHandler.
                currentLoadPage++;
                getData();

                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });


    }

    public void getData() {
        // Captured now because currentLoadPage can change before the reply arrives, so the reply
        // is tagged with the page actually requested.
        final int requestPage = currentLoadPage;
        // Text filters are read from the fields at call time. ConsumeNo is always empty and
        // PageSize is fixed at 100.
        FormBody formBody = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("DealTitle", productName.getText().toString())
                .add("MemberName", memberName.getText().toString())
                .add("MemberNo", memberNo.getText().toString())
                .add("OrderNo", orderNo.getText().toString())
                .add("ConsumeNo", "")
                .add("CurrentIndex", currentLoadPage + "")
                .add("PageSize", "100")
                .build();
        // token and headerGray are formatted into the query string, the latter as isGray.
        String meituanGetDataUrl = String.format(Constants.wechatUrl + "/TuanGouM/VerificationList?token=%s&isGray=%s", token, headerGray);
        OkHttpUtils.getInstance().postEnqueue(meituanGetDataUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg=new Message();
                msg.what=222222;
                msg.obj="网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once, and all parsing works from that copy.
                String responseStr = response.body().string();
                try {
                    JSONObject responseObj = new JSONObject(responseStr);
                    // the first page replaces the list, later pages append to it
                    List<MeiTuanRecord> records = new ArrayList<>();
                    // An empty Message field means success. Any other text is shown to the user as
                    // it stands.
                    if (responseObj.getString("Message").equals("")) {
                        JSONArray array = responseObj.getJSONArray("Entity");
                        // Each element is mapped with getString, which throws if a key is absent.
                        // The catch below then drops the whole reply, so nothing is posted and the
                        // shown list stays as it was.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = (JSONObject) array.opt(i);

                                MeiTuanRecord meiTuanRecord = new MeiTuanRecord();
                                meiTuanRecord.setmId(json.getString("Id"));
                                meiTuanRecord.setCustomeId(json.getString("CustomeId"));
                                meiTuanRecord.setMemberNo(json.getString("MemberNo"));
                                meiTuanRecord.setMemberName(json.getString("MemberName"));
                                meiTuanRecord.setBrandId(json.getString("BrandId"));
                                meiTuanRecord.setCreateTime(json.getString("CreateTimeStr"));
                                meiTuanRecord.setCreator(json.getString("Creator"));
                                meiTuanRecord.setFee(json.getString("Fee"));
                                meiTuanRecord.setOrganizationId(json.getString("OrganizationId"));
                                meiTuanRecord.setTitle(json.getString("Title"));
                                meiTuanRecord.setStoreName(json.getString("StoreName"));
                                meiTuanRecord.setStatus(json.getString("StatusDes"));
                                meiTuanRecord.setAmount(json.getString("Amount"));
                                meiTuanRecord.setOrderNo(json.getString("OrderNo"));
                                meiTuanRecord.setConsumeNo(json.getString("ConsumeNo"));
                                meiTuanRecord.setResultJson(json.getString("ResultJson"));
                                records.add(meiTuanRecord);
                            }
                        }
                        // Sent even when Entity is empty, so a page-1 search with no matches still
                        // clears the list and shows the default page.
                        Message msg=new Message();
                        msg.what=111111;
                        msg.obj=records;
                        msg.arg1=requestPage;
                        dataHandler.sendMessage(msg);
                    } else {
                        Message msg=new Message();
                        msg.what=222222;
                        msg.obj=responseObj.getString("Message");
                        toastHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    // A reply that is not a JSON object, or lacks Message or Entity, also ends
                    // here with no toast.
                    Log.d("", "");
                }
            }
        }, formBody);
    }

    /**
     * Posts the verification id to the cancel endpoint. On success cancelHandler shows a toast and
     * reloads; on a non-empty Message or a network failure toastHandler shows the text.
     */
    public void cancel(String id) {
        FormBody formBody = new FormBody.Builder()
                .add("verificationId", id)
                .build();
        String meituanCancelUrl = String.format(Constants.wechatUrl + "/TuanGouM/MeiTuanVerificationCancel?token=%s&isGray=%s", token, headerGray);
        OkHttpUtils.getInstance().postEnqueue(meituanCancelUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg=new Message();
                msg.what=222222;
                msg.obj="网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                try {
                    JSONObject responseObj = new JSONObject(responseStr);
                    if (responseObj.getString("Message").equals("")) {
                        Message msg=new Message();
                        msg.what=333333;
                        cancelHandler.sendMessage(msg);
                    } else {
                        Message msg=new Message();
                        msg.what=222222;
                        msg.obj=responseObj.getString("Message");
                        toastHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    Log.d("", "");
                }
            }
        }, formBody);
    }

    /**
     * Registering here delivers any pending sticky MessageEvent at once. An event posted sticky
     * while this activity was stopped therefore reaches handleEvent on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every return to the foreground reloads page 1, replacing the list.
        currentLoadPage = 1;
        getData();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removes every sticky event on the default bus, not only MessageEvents, so none is
            // replayed on the next register.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Runs on the main thread, so it can touch views and start activities. event.name picks the
     * action and event.password carries its payload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void handleEvent(final MessageEvent event) throws JSONException {
        // store selection: "storeId,storeName"
        if (event.name.equals("MeiTuanRecordActivity")) {
            currentLoadPage = 1;
            String storeInfo = event.password;
            // For example, "S01,Downtown" sets storeId to S01 and shows Downtown. A payload that
            // does not split into exactly two parts, such as a store name containing a comma, is
            // ignored and nothing reloads.
            if (!(storeInfo.isEmpty())) {
                List<String> split = Arrays.asList(storeInfo.split(","));
                if (split != null && split.size() == 2) {
                    storeId = split.get(0);
                    selectStoreName.setText(split.get(1));
                    getData();
                }
            }
        }

        // billing: "memberId,memberNo,memberName,storeId,storeName,verificationId"
        if (event.name.equals("bill")) {
            String orderStr = event.password;
            if (!(orderStr.isEmpty())) {
                List<String> split = Arrays.asList(orderStr.split(","));
                // Exactly six parts are required, in the order given above, or the event is
                // ignored.
                if (split != null && split.size() == 6) {
                    Intent intent = new Intent(MeiTuanRecordActivity.this, BillActivity.class);

                    // reveId "0", the empty level and icon, and meituanSource "1" are fixed for
                    // every billing request sent from this list.
                    intent.putExtra("reveId", "0");
                    intent.putExtra("memberId", split.get(0));
                    intent.putExtra("memberNo", split.get(1));
                    intent.putExtra("memberName", split.get(2));
                    intent.putExtra("memberLevel", "");
                    intent.putExtra("memberIcon", "");
                    intent.putExtra("storeId", split.get(3));
                    intent.putExtra("storeName", split.get(4));
                    intent.putExtra("meituanSource", "1");
                    intent.putExtra("verificationId", split.get(5));

                    MeiTuanRecordActivity.this.startActivity(intent);
                }
            }
        }

        // cancel: the password carries the verification id
        if(event.name.equals("cancel")){
            // The confirm listener captures event, so the id sent is the one from the event that
            // opened this dialog.
            final BaseDialog dialog = BaseDialog.showCenterDialog(MeiTuanRecordActivity.this, R.layout.activity_meituan_cancel, Gravity.CENTER);
            TextView cancal = (TextView) dialog.getView(R.id.cancal);
            cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView confirm = (TextView) dialog.getView(R.id.confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is sent before the dialog closes, and its result arrives later
                    // through cancelHandler or toastHandler.
                    cancel(event.password);
                    dialog.dismiss();
                }
            });
        }
    }
}
