/*
 * Shows, for each visit type, how many visits are done and how many are still open. onCreate calls
 * visitData, which sends a signed GET to GetVisitCount with the stored user, brand and the saved
 * storeId. The OkHttp callback fills the visits list off the main thread, then posts 111111 so
 * dataHandler attaches a VisitAdapter. Errors and server messages go to toastHandler as 222222
 * messages.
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

import com.zalvotix.adapter.VisitAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.bean.Visit;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办事宜：各类回访的已回访 / 未回访数
 */
public class WaitHandActivity extends BaseActivity {
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private RecyclerView visitList;
    /**
     * The callback adds the parsed entries to this list, and the adapter receives the same list
     * once it is full.
     */
    private List<Visit> visits = new ArrayList<Visit>();

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                visitList.setAdapter(new VisitAdapter(WaitHandActivity.this, visits));
            }
        }
    };
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(WaitHandActivity.this, String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_hand);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        visitList = (RecyclerView) findViewById(R.id.visitlist);
        visitList.setLayoutManager(new LinearLayoutManager(this));
        visitData();
    }

    public void visitData() {
        UserInfo userInfo = new MyDBHelper(this).getUserInfo(this);
        String brandId = userInfo.getBrandId() + "";
        String userId = userInfo.getId() + "";
        SharedPreferences preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        // With no saved store, storeId is "", which adds nothing to the signed string and sends an
        // empty storeId parameter.
        String storeId = preferences.getString("storeId", "");
        long timeStamp = System.currentTimeMillis();
        // The nonce is always six digits: 100000 plus a value from 0 to 899999.
        int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
        //brandId + loginUserId + timeStamp + nonce + storeId + signatureKey
        String signature = Md5Util.md5(String.format("%s%s%s%s%s%s", brandId, userId, timeStamp, nonce, storeId, "SIGNATURE_KEY_PLACEHOLDER")).toUpperCase();
        // storeId comes last in the query even though it is fifth in the signed string, because
        // the signature is built from the values, not from the URL.
        final String url = Constants.baseUrl + String.format("/api/Mine/GetVisitCount?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s",
                brandId, userId, timeStamp, nonce, signature, storeId);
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
                    JSONObject json = new JSONObject(response.body().string());
                    Message message = new Message();
                    if (json.getBoolean("IsSuccess")) {
                        // This endpoint returns its rows under "List".
                        JSONArray array = json.getJSONArray("List");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Visit visit = new Visit();
                            visit.setVisitTypeName(item.getString("VisitTypeName"));
                            // Both counts are kept as the strings returned by getString, so
                            // numeric values are converted to text.
                            visit.setAlreadyCount(item.getString("AlreadyCount"));
                            visit.setNoCount(item.getString("NoCount"));
                            visits.add(visit);
                        }
                        // The message is sent only after the loop has finished, so the adapter is
                        // built from the complete list.
                        message.what = 111111;
                        dataHandler.sendMessage(message);
                    } else {
                        message.what = 222222;
                        message.obj = json.getString("Msg");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and no adapter is set.
                    LogInfoUpload.logInfo(String.format("回访统计解析失败=%s", e.toString()));
                }
            }
        });
    }
}
