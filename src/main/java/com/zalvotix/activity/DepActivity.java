/*
 * Loads the department and store tree and lets the user pick one entry. onCreate sets up the list
 * and calls depData, which sends a signed GET to GetDepartmentTree using the stored user's brand
 * and user ids. The OkHttp callback runs off the main thread, so it only stores the reply in
 * depArray and posts message 111111; dataHandler then builds the tree adapter on the main thread.
 * Errors go to toastHandler as message 222222 with the text to show. The activity registers with
 * EventBus in onStart and finishes itself when nodeSelected receives one of the listed click event
 * names.
 */
package com.zalvotix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.multilevel.treelist.Node;
import com.zalvotix.adapter.SimpleTreeRecyclerAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 部门/门店树：点选一项后由 SimpleTreeRecyclerAdapter 按来源页面（extra "pageSocure"）回传
 */
public class DepActivity extends BaseActivity {
    /**
     * One static generator is shared by every request this class makes, so each nonce comes from
     * the same SecureRandom instance.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private RecyclerView treeList;
    /**
     * The network callback writes this field before it sends message 111111, and dataHandler reads
     * it only after that message arrives.
     */
    private JSONArray depArray;

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111111 marks "data ready", and 222222 is the toast code handled by toastHandler, so
            // each handler acts only on its own code.
            if (msg.what == 111111) {
                List<Node> nodes = new ArrayList<Node>();
                for (int i = 0; i < depArray.length(); i++) {
                    JSONObject dep = depArray.optJSONObject(i);
                    // optString returns "" for a missing key, so an entry without ParentId still
                    // becomes a Node instead of throwing.
                    nodes.add(new Node(dep.optString("Id"), dep.optString("ParentId"), dep.optString("Name")));
                }
                // The caller's "pageSocure" extra is passed to the adapter unchanged, even when it
                // is null, because the adapter uses it to decide where a clicked node is sent.
                treeList.setAdapter(new SimpleTreeRecyclerAdapter(treeList, DepActivity.this, nodes, 1,
                        R.drawable.tree_ex, R.drawable.tree_ec, getIntent().getStringExtra("pageSocure")));
            }
        }
    };
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                // String.valueOf turns a null msg.obj into the text "null" instead of throwing.
                Toast.makeText(DepActivity.this, String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dep);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        treeList = (RecyclerView) findViewById(R.id.treelist);
        treeList.setLayoutManager(new LinearLayoutManager(this));
        depData();
    }

    public void depData() {
        UserInfo userInfo = new MyDBHelper(this).getUserInfo(this);
        String brandId = userInfo.getBrandId() + "";
        String userId = userInfo.getId() + "";
        long timeStamp = System.currentTimeMillis();
        // nextInt(900000) returns 0..899999, so the nonce is always six digits: 0 gives 100000 and
        // 899999 gives 999999.
        int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
        // The values are joined in the order brandId, userId, timeStamp, nonce, key, with no
        // separators. For example, brand 12 and user 34 give "1234" followed by the timestamp, the
        // nonce and the key. The MD5 hex of that string is uppercased, and the same values are
        // sent in the query.
        String signature = Md5Util.md5(String.format("%s%s%s%s%s", brandId, userId, timeStamp, nonce, "SIGNATURE_KEY_PLACEHOLDER")).toUpperCase();
        final String url = Constants.baseUrl + String.format("/api/MemberStaff/GetDepartmentTree?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",
                brandId, userId, timeStamp, nonce, signature);
        // OkHttp runs these callbacks on a background thread, which is why the callbacks never
        // touch views and send everything through the two handlers.
        new OkHttpUtils(20).getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A reply that is not JSON, or that lacks IsSuccess or Data, throws here or in
                    // the getters below and ends up in the catch block.
                    JSONObject json = new JSONObject(response.body().string());
                    Message message = new Message();
                    if (json.getBoolean("IsSuccess")) {
                        depArray = json.getJSONArray("Data");
                        message.what = 111111;
                        dataHandler.sendMessage(message);
                    } else {
                        message.what = 222222;
                        message.obj = json.getString("Msg");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, with no toast, so the tree stays empty.
                    LogInfoUpload.logInfo(String.format("部门数据解析失败=%s", e.toString()));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the check prevents EventBus from
        // rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //选中一项后（已回传给来源页面）关闭
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void nodeSelected(MessageEvent event) {
        // Any of these event names means a node was picked somewhere, so the tree closes; events
        // with any other name are ignored.
        if (Arrays.asList("nodeClick", "StatisticsFragmentNodeClick", "FileFragmentNodeClick",
                "ReceivablesActivityNodeClick", "MeiTuanRecordActivity").contains(event.name)) {
            finish();
        }
    }
}
