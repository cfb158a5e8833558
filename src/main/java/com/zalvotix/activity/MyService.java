/*
 * Keeps one WebSocket connection to the customer-service server running in the background and
 * relays what it receives to the UI through sticky EventBus events. onCreate builds and connects
 * the client through test(); on open, and again whenever a MainActivity event arrives while the
 * socket is open, the service sends the state updates and asks for the conversation list. Incoming
 * customer messages are stored in the chat table before being re-posted. After a close or error, a
 * new client replaces the old one, unless onDestroy has set stopped.
 */
package com.zalvotix.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.ChatRecordDBHelper;
import com.zalvotix.db.MyDBHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.kymjs.chat.bean.ChatRecord;
import org.kymjs.chat.bean.MessageEvent;

/* 当界面不是聊天界面时候，对ws的处理，eventbus 粘性事件在聊天界面与服务之间传输websocket的返回数据（聊天界面返回)*/
public class MyService extends Service {
    private static final String TAG = "MyService";

    /**
     * Replaced by every test() call, so the reconnect callbacks compare against it to tell whether
     * they belong to the current client.
     */
    private WebSocketClient webSocketClient;
    private String waitCustomerList;
    private MyDBHelper userDb;
    private ChatRecordDBHelper chatDB;//消息表
    /**
     * Written on the main thread in onDestroy and read in socket callbacks on the client's own
     * thread; volatile makes the write visible there so no reconnect starts after shutdown.
     */
    private volatile boolean stopped;

    public MyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate执行");
        Log.d("MyService", "MainActivity thread id is " + Thread.currentThread().getId());
        //user 表
        userDb = new MyDBHelper(getApplicationContext());
        chatDB = new ChatRecordDBHelper(getApplicationContext());
        // If the URI cannot be parsed, the exception is only printed and webSocketClient stays
        // null.
        try {
            test();//访问webservice
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Because the subscriber is sticky, registering immediately delivers the latest
        // MessageEvent already posted, not just later ones.
        EventBus.getDefault().register(this);//粘性事件接收申明
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand执行");
        // The default result from Service decides how the system restarts the service if it is
        // killed.
        return super.onStartCommand(intent, flags, startId);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind执行");
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy执行");
        super.onDestroy();
        EventBus.getDefault().unregister(this);  //取消粘性事件的注册
        EventBus.getDefault().removeAllStickyEvents();  //结束 所有粘性事件
        // Set before close() so the onClose triggered by that call returns early instead of
        // reconnecting.
        stopped = true;
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    /* index 0 表示 静默 1 表示 工作
    * 粘性事件接收，从聊天界面来的*/
    @Subscribe(sticky = true , threadMode = ThreadMode.MainThread)
    public void inCustomerEventBus(MessageEvent message) {
        // Only events named MainActivity trigger a resync, and only while the current connection
        // is open.
        if (message.name.equals("MainActivity") && webSocketClient.getConnection().isOpen()) {
            //index 0 表示 静默 1 表示 工作
            updateSocket(0);//离开聊天界面为静默状态.....请求
            updateSocket(1);//进入聊天界面为工作状态........请求
            inConversationList();
        }
    }

    private static void trustAllHosts(WebSocketClient appClient) {

        try {
            // Passing null key and trust managers makes the context use the platform defaults.
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            appClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sc));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /****************************************************************************************************************************************************************************************
     *  当离开会话列表
     *  NeedRecords值为1表示订阅消息，当有新微信消息后，服务器端会在ws上push消息，WSocketMsgType为CustomerMsg
     *  得到message的json，进行判断，取出需要消息，添加到sqlite当中，再用eventbus讲解析json发送到chatActivity  */
    private void test() throws URISyntaxException {
        // Draft_17 selects the RFC 6455 handshake.
        Draft drafts = new Draft_17();
        URI url = new URI("wss://y.app.example/API/CustomerService/LWebSocket");
        webSocketClient = new WebSocketClient(url, drafts) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // Runs on every successful connect, including reconnects, so the server gets the
                // state pair 0 then 1 and a fresh list request each time.
                Log.d("", "onOpen: SERVICE连接成功");
                /*index 0 表示 静默 1 表示 工作
                * 离开聊天界面为静默状态.....请求*/
                updateSocket(0);//离开聊天界面为静默状态.....请求
                updateSocket(1);//进入聊天界面为工作状态........请求
                inConversationList();
            }

            @Override
            public void onMessage(String message) {
                Log.d("", "ServiceMessage: -----------------------------------------------" + message);
                try {
                    JSONObject wechatCustomer = new JSONObject(message);
                    String waitCustomerList = wechatCustomer.getString("WSocketMsgType");
                    // Waiting and transfer lists share one event name; customer messages and the
                    // customer list share another. Any other type is ignored.
                    if (waitCustomerList.equals("WaitCustomerList") || waitCustomerList.equals("WaitCustomerDelete")) {
//                        WSocketMsgType":"WaitCustomerList",   接入
//                        WSocketMsgType":"WaitCustomerDelete   转接
                        EventBus.getDefault().postSticky(new MessageEvent("WaitCustomListAndDelete", message));/*等待接入和转接接入*/
                    } else if (waitCustomerList.equals("CustomerMsg") || waitCustomerList.equals("MyCustomerList")) {
                        if (waitCustomerList.equals("CustomerMsg")) {
                            JSONObject jsonObject = wechatCustomer.getJSONObject("Value");
                            // These two fields are added locally and read straight back, so every
                            // stored record starts unread and marked sent.
                            jsonObject.put("Read", "noRead");
                            jsonObject.put("SendState", "success");
                            /* 存入聊天记录图表*/
                            String customeNikeName = jsonObject.getString("CustomeNikeName");
                            String customePortrait = jsonObject.getString("CustomePortrait");
                            String content = jsonObject.getString("Content");
                            String sendTime = jsonObject.getString("SendTime");
                            String openId = jsonObject.getString("CustomeOpenId");
                            int type = jsonObject.getInt("Type");
                            int contentType = jsonObject.getInt("ContentType");
                            String read = jsonObject.getString("Read");
                            String sendState = jsonObject.getString("SendState");
                            ChatRecord record = new ChatRecord();
                            record.setImageId(customePortrait);
                            record.setName(customeNikeName);
                            record.setContent(content);
                            record.setTime(sendTime);
                            record.setOpenId(openId);
                            record.setContentType(contentType);
                            record.setType(type);

                            record.setRead(read);
                            record.setSendState(sendState);
                            // Insertion happens before the event is posted, so a screen reacting
                            // to the event can already find the record in the database.
                            chatDB.insertChatRecord(record);
                        }
                        // The raw incoming string is posted, so the added Read and SendState
                        // fields reach the database but not the subscribers.
                        EventBus.getDefault().postSticky(new MessageEvent("MyCustomerListAndMsg", message));
                    }
                } catch (Exception e) {
                    // A missing key or wrong type throws JSONException here, so nothing is stored
                    // or posted for that message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A single failure can raise both onError and onClose. The first callback builds a
                // new client, so the second sees a different field value and stops.
                if (stopped || webSocketClient != this) {//失败后 onError 与 onClose 都会来：只由先到的一个重连
                    return;
                }
                try {
                    // Reconnects at once, with no delay or retry limit.
                    test();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                // Same guard as onClose, so one failure leads to at most one new client.
                if (stopped || webSocketClient != this) {
                    return;
                }
                try {
                    test();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
        trustAllHosts(webSocketClient);// 设定信任证书
        // connect() returns without waiting; onOpen or onError follows on the client's thread.
        webSocketClient.connect();
    }

    /* 0 表示 静默
    * 1 表示 工作*/
    public void updateSocket(int index) {
        UserInfo userInfo = userDb.getUserInfo(getApplicationContext());
        // Concatenating with an empty string turns the numeric ids into text for the JSON.
        String brandId = "" + userInfo.getBrandId();
        String userId = "" + userInfo.getId();
        // For id 7, brand 3 and index 1, this yields CSId "7", BrandId "3" and CSIndex "1", all
        // sent as quoted strings.
        String userinfoStr = "{\"WSocketMsgType\":\"EmployeeWebSocketUpdate\", \"CSTerminal\":\"3\", \"CSId\":\"" + userId + "\",\"BrandId\":\"" + brandId + "\",\"CSIndex\":\"" + index + "\"}";
        Log.d("", "EmployeeWebSocketUpdate: " + userinfoStr);
        webSocketClient.send(userinfoStr);
    }

    /*
    * 获取会话列表*/
    public void inConversationList() {
        UserInfo userInfo = userDb.getUserInfo(getApplicationContext());
        String brandId = "" + userInfo.getBrandId();
        String userId = "" + userInfo.getId();
        // Built by concatenation like updateSocket. The server's MyCustomerList reply arrives in
        // onMessage and is posted as MyCustomerListAndMsg.
        String userinfoStr = "{\"WSocketMsgType\":\"MyCustomerList\",\"BrandId\":\"" + brandId + "\", \"CSId\":\"" + userId + "\",\"NeedRecords\":\"1\"}";
        Log.d("", "inConversationList: " + userinfoStr);
        // Sent through whichever client the field currently holds.
        webSocketClient.send(userinfoStr);
    }
}
