/*
 * Shows one customer's chat and lets the staff member send text. Sending saves the message to the
 * local ChatRecord database first, then pushes a JSON message through MyService's WebSocket. The
 * list is rebuilt from that database on creation, after each send, and on each
 * MyCustomerListAndMsg event received while the activity is started. The end button returns
 * RESULT_OK to the caller.
 */
package org.kymjs.chat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.ChatRecordDBHelper;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.MyService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.adapter.WechatListAdapter;
import org.kymjs.chat.bean.ChatRecord;
import org.kymjs.chat.bean.Customer;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 客服：与一位已接入客户的会话（文字），结束会话交回 ChatActivity
 */
public class ConversationActivity extends BaseActivity {
    private String openId;
    private ListView recordList;
    private EditText input;
    private ChatRecordDBHelper chatDB;
    private SharedPreferences preferences;
    private List<Customer> records = new ArrayList<Customer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // openId comes from the starting intent and keys every database read and write and the
        // outgoing socket message.
        openId = getIntent().getStringExtra("openId");
        chatDB = new ChatRecordDBHelper(this);
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        recordList = (ListView) findViewById(R.id.recordlist);
        input = (EditText) findViewById(R.id.input);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString();
                // TextUtils.isEmpty only catches null or zero length, so text made only of spaces
                // is still sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ConversationActivity.this, "请输入消息内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The record is saved inside sendText before the list is rebuilt, so the new
                    // message shows at once.
                    sendText(content);
                    input.setText("");
                    showRecords();
                }
            }
        });
        findViewById(R.id.over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets back the same intent it started with, openId included.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        showRecords();
    }

    //员工发送消息，存为我方的一条记录，没发出去的标为失败
    private void sendText(String content) {
        // The sender id and brand id for the socket message come from the locally stored user
        // info.
        UserInfo userInfo = new MyDBHelper(this).getUserInfo(getApplicationContext());
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setOpenId(openId);
        chatRecord.setName(preferences.getString("loginUserName", ""));
        chatRecord.setContent(content);
        // SimpleDateFormat uses the device's default time zone, so stored times are local.
        chatRecord.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        chatRecord.setType(2);
        chatRecord.setContentType(1);
        chatRecord.setRead("read");
        chatRecord.setSendState("success");
        // Saving before the send keeps the message locally even if JSON building throws or the
        // socket does not take it.
        chatDB.insertChatRecord(chatRecord);
        try {
            JSONObject json = new JSONObject();
            json.put("WSocketMsgType", "EmployeeSendText");
            json.put("CustomeOpenId", openId);
            json.put("CSId", "" + userInfo.getId());
            json.put("BrandId", "" + userInfo.getBrandId());
            json.put("CSTerminal", "3");
            json.put("Content", content);
            // The record already exists at this point, so a refused send only changes its stored
            // send state, not whether it appears in the list.
            if (!MyService.getWebSocket().send(json.toString())) {
                chatDB.updateSendState(openId, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //该客户的全部记录（客户的和我方的），显示后标为已读
    private void showRecords() {
        // The list is refilled from scratch each time, with each ChatRecord copied into the
        // Customer bean that WechatListAdapter draws.
        records.clear();
        for (ChatRecord record : chatDB.getChatRecordWithOpenId(this, openId)) {
            Customer customer = new Customer();
            customer.setName(record.getName());
            customer.setContent(record.getContent());
            customer.setTime(record.getTime());
            customer.setImageId(record.getImageId());
            records.add(customer);
        }
        chatDB.updateChatRecordNoReadState(openId);
        // A new adapter is set on every rebuild, which also returns the ListView to the top.
        recordList.setAdapter(new WechatListAdapter(this, R.layout.activity_item, records));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Events are received only between onStart and onStop; a message stored while the activity
        // is stopped appears after the next rebuild.
        EventBus.getDefault().unregister(this);
    }

    //MyService 已把新消息存入 ChatRecord
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void chatMessage(MessageEvent event) {
        // MainThread delivery lets showRecords touch the ListView directly; events with any other
        // name are ignored.
        if (event.name.equals("MyCustomerListAndMsg")) {
            showRecords();
        }
    }
}
