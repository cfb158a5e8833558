/*
 * Lists the orders awaiting approval for the logged-in staff member's store and opens the bill
 * screen for the one picked. onCreate reads brandId and lStoreId from the staffLogin preferences
 * and binds the adapter to the shared list. auditData then fetches the orders and appends them on
 * the HTTP callback thread. It posts a message that auditHandler turns into a refresh on the main
 * thread. The row choice and the bill screen's result both come back as sticky EventBus events, so
 * they rely on the registration held between onStart and onStop.
 */
package com.zalvotix.activity;

import android.content.Context;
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

import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Audit;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class AuditActivity extends BaseActivity {

    private ImageView back;//返回按钮
    private RecyclerView recyclerView; // RecyclerView组件
    private List<Audit> list; //定义一个list简单的数据源
    private AuditListAdapter adapter;  // 声明将要编写的adapter
    /**
     * Both are read once in onCreate and become empty strings when the staffLogin preferences lack
     * the keys.
     */
    private String brandId,storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audit);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditActivity.this.finish();
            }
        });

        // auditData appends to this same instance that setRecyclerView hands to the adapter, so
        // notifyDataSetChanged alone makes the new rows visible.
        list = new ArrayList<Audit>();

        SharedPreferences sharedPreferences = getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        brandId = sharedPreferences.getString("brandId","");
        storeId = sharedPreferences.getString("lStoreId","");

        setRecyclerView();
        auditData();
    }
    public void setRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // RecyclerView一个很重要的概念就是里面的LayoutManager。
        // 这个表明RecyclerView如何工作。无论是横向、竖向、还是GridView。全部都由它控制
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuditListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(list);

    }
    //待审批数据接口
    public void auditData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = String.format(Constants.wechatUrl + "/api/pad/order/GetCheckOrders?"
                + "brandId=%s&storeId=%s", brandId,storeId);
        // OkHttp calls this Callback on a worker thread, so no view is touched here. A failed
        // request leaves the list empty.
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuccess")) {//判断返回状态
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        // When IsSuccess is false or the List is empty, no message is sent. A
                        // missing key makes getString throw, which also skips the message, so rows
                        // added before the failure appear only on a later refresh.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.opt(i);
                                Audit audit = new Audit(jsonObject1.getString("Id"),jsonObject1.getString("MemberId"),
                                        jsonObject1.getString("MemberName"));
                                audit.setOrderId(jsonObject1.getString("Id"));
                                audit.setMemberId(jsonObject1.getString("MemberId"));
                                audit.setMemberNo(jsonObject1.getString("MemberNO"));
                                audit.setMemberName(jsonObject1.getString("MemberName"));
                                audit.setProductName(jsonObject1.getString("ProductNames"));
                                audit.setOrderPrice(jsonObject1.getString("OrderAmount"));
                                audit.setAuditPerson(jsonObject1.getString("CheckEmpName"));
                                audit.setCreateTime(jsonObject1.getString("CreateTime"));
                                audit.setAuditTime(jsonObject1.getString("DealTime"));
                                list.add(audit);
                            }
                            Message message = new Message();
                            message.what = 111111;
                            auditHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
    //刷新审批单列表
    private Handler auditHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is built during activity construction on the main thread, so
            // this runs on the main looper, where the RecyclerView may be updated. 111111 must
            // match the value sent above.
            if (msg.what == 111111) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the latest sticky events at once. A postBillSuccess posted while
        // this screen was stopped is therefore handled on return.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears every sticky event on the default bus, not only this screen's. Without
            // it, the adapter's sticky Audit would be delivered again on the next onStart and
            // reopen the bill screen.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }
    //选择审批单进行验证
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void auditData(Audit audit) {
        Intent intent = new Intent(AuditActivity.this, BillDetailActivity.class);
        intent.putExtra("orderId", audit.getOrderId());
        intent.putExtra("memberId", audit.getMemberId());
        intent.putExtra("memberName",audit.getMemberName());
        intent.putExtra("storeId", storeId);
        intent.putExtra("billType","4");//订单来源：4-审批单
        intent.putExtra("meituanSource","0");//美团订单来源
        intent.putExtra("verificationId","0");
        startActivity(intent);
    }
    //订单验证成功更新订单数据
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void clear(MessageEvent event) throws JSONException {
        if (event.name.equals("postBillSuccess")) {
            EventBus.getDefault().postSticky(new MessageEvent("postAuditSuccess", ""));
            finish();
        }else if(event.name.equals("payClose")){
            finish();
        }
    }

}
