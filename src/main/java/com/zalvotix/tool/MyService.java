/*
 * Keeps a WebSocket connection to a messaging server for the user stored in userDb and turns what
 * arrives on it into local chat records, screen changes and EventBus events. Startup runs
 * wsDomain, whose HTTP reply supplies the host; webSocketConnect then builds the subscription URL
 * from that user and storeId. On open, MessageListener stores the socket in the static mWebSocket
 * and fires the updateSocket and waitCustomer requests. Other components steer the service by
 * posting webSocketOpen or webSocketClose events and reach the socket through getWebSocket, while
 * onFailure reconnects a bounded number of times.
 */
package com.zalvotix.tool;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.zalvotix.activity.LoginActivity;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.ChatRecordDBHelper;
import com.zalvotix.db.MyDBHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.kymjs.chat.bean.ChatRecord;
import org.kymjs.chat.bean.MessageEvent;

public class MyService extends Service {
    private static final String TAG = "MyService";
    private MyDBHelper userDb;
    private ChatRecordDBHelper chatDB;
    /**
     * Static so getWebSocket can hand the socket to other classes without binding; it is set in
     * onOpen and closed from onDestroy and from the webSocketClose event.
     */
    static WebSocket mWebSocket;
    /**
     * Counts consecutive connection failures; it is reset to zero on each successful open and
     * checked against 10 in onFailure.
     */
    private int repeatCount;
    /**
     * Host taken from the wsDomain reply; webSocketConnect needs it set first, and reconnects from
     * onFailure reuse the last value.
     */
    private String wechatDomain;
    /**
     * Read once in onCreate, so a changed preference takes effect only when the service is created
     * again.
     */
    private String storeId;
    /**
     * brandId and userId are filled in webSocketConnect; updateSocket and waitCustomer run from
     * onOpen, after that assignment, so they see these values.
     */
    private String brandId;
    private String userId;
    private SharedPreferences preferences;
    /**
     * Built on the thread that creates the service, which is the main thread, so HTTP failure
     * callbacks on OkHttp threads post here to show the toast on the UI thread; only messages
     * whose what is 222222 are shown.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==222222){
                Toast.makeText(getApplicationContext(),String.valueOf((String) msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        userDb = new MyDBHelper(getApplicationContext());
        chatDB=new ChatRecordDBHelper(getApplicationContext());
        preferences=getSharedPreferences("staffLogin",MODE_PRIVATE);
        storeId = preferences.getString("storeId","");
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        wsDomain();
    }
    /**
     * Sticky and on the main thread: registering in onCreate replays the last sticky MessageEvent,
     * so a retained webSocketOpen starts a second wsDomain after the one in onCreate; other sticky
     * names posted by this service also arrive here and are ignored.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void wechatMessage(MessageEvent event) {
        if (event.name.equals("webSocketOpen")) {
            wsDomain();
        }else if(event.name.equals("webSocketClose")){
            if (mWebSocket != null) {
                // Code 1000 is the WebSocket normal-closure status; onClosed follows once the
                // close handshake ends.
                mWebSocket.close(1000,"");
            }
        }
    }

    //根据storeId建立连接
    private void webSocketConnect(){
        OkHttpClient client = new OkHttpClient();
        UserInfo userInfo=userDb.getUserInfo(getApplicationContext());
        brandId = userInfo.getBrandId()+"";
        userId = userInfo.getId()+"";
        String url;
        if (storeId.equals("0")){
            url = String.format((Constants.wechatUrl.startsWith("https") ? "wss://" : "ws://")+wechatDomain+"/PublishMaintain&CustomeService.%s.%s&CustomeService.%s&Reservation.%s.%s&EmployeeService.%s.%s",brandId,userId,brandId,brandId,"*",brandId,userId);
        }else {
            url = String.format((Constants.wechatUrl.startsWith("https") ? "wss://" : "ws://")+wechatDomain+"/PublishMaintain&CustomeService.%s.%s&CustomeService.%s&Reservation.%s.%s&EmployeeService.%s.%s",brandId,userId,brandId,brandId,storeId,brandId,userId);
        }

        Request request = new Request.Builder().url(url).build();
        client.newWebSocket(request,new MyService.MessageListener());
        // The socket call is already queued, so shutting the executor down lets that work run
        // while this per-attempt client takes no further calls.
        client.dispatcher().executorService().shutdown();
    }

    //网络状态检测
    public boolean isNetConnect() {
        // States 1 and 0 count as connected; -1 and any other value give false.
        int state = NetUtil.getNetWorkState(getApplicationContext());
        if (state == 1) {
            return true;
        } else if (state == 0) {
            return true;
        } else if (state == -1) {
            return false;
        }
        return false;
    }

    private class MessageListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Stored before the HTTP calls so getWebSocket returns the live socket as soon as it
            // opens; resetting repeatCount gives the next outage a fresh set of retries.
            mWebSocket = webSocket;
            repeatCount=0;
            updateSocket();
            waitCustomer();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // Non-JSON text or a missing key below throws into the catch, which only prints
                // the error, so that message is dropped.
                JSONObject jsonObject = new JSONObject(text);
                // TypeName takes precedence: when it is present, WSocketMsgType and CloudWHType
                // are not examined.
                if (jsonObject.has("TypeName")){
                    if (jsonObject.getString("TypeName").equals("EmployeeLeave")){
                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                        // Needed because the activity is started from a Service context rather
                        // than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        EventBus.getDefault().post(new MessageEvent("claimList",""));
                    }
                }else {
                    if (jsonObject.has("WSocketMsgType")){
                        String type = jsonObject.getString("WSocketMsgType");
                        if (type.equals("WaitCustomerList") || type.equals("WaitCustomerDelete")){
                            // Sticky so a screen that registers later still gets the latest raw
                            // payload.
                            EventBus.getDefault().postSticky(new MessageEvent("WaitCustomListAndDelete",text));
                        }else if (type.equals("CustomerMsg") || type.equals("MyCustomerList")){
                            // Only CustomerMsg is saved. The flags are written into Value and read
                            // back, so every stored incoming message starts unread and sent. If
                            // any key is missing, nothing is stored and the event below is not
                            // posted.
                            if (type.equals("CustomerMsg")){
                                JSONObject valueJson = jsonObject.getJSONObject("Value");
                                valueJson.put("Read","noRead");
                                valueJson.put("SendState","success");
                                String customerName = valueJson.getString("CustomeNikeName");
                                String customerPhoto = valueJson.getString("CustomePortrait");
                                String content = valueJson.getString("Content");
                                String sendTime = valueJson.getString("SendTime");
                                String customerOpenId = valueJson.getString("CustomeOpenId");
                                int messageType = valueJson.getInt("Type");
                                int contentType = valueJson.getInt("ContentType");
                                String read = valueJson.getString("Read");
                                String sendState = valueJson.getString("SendState");
                                ChatRecord chatRecord = new ChatRecord();
                                chatRecord.setImageId(customerPhoto);
                                chatRecord.setName(customerName);
                                chatRecord.setContent(content);
                                chatRecord.setTime(sendTime);
                                chatRecord.setOpenId(customerOpenId);
                                chatRecord.setContentType(contentType);
                                chatRecord.setType(messageType);
                                chatRecord.setRead(read);
                                chatRecord.setSendState(sendState);
                                chatDB.insertChatRecord(chatRecord);
                            }
                            // Posts the original text rather than valueJson, so subscribers do not
                            // see the added Read and SendState fields.
                            EventBus.getDefault().postSticky(new MessageEvent("MyCustomerListAndMsg",text));
                        }
                    }
                    // Checked independently of WSocketMsgType, so one message can trigger both
                    // kinds of event.
                    if (jsonObject.has("CloudWHType")){
                        if (jsonObject.getInt("CloudWHType") == 1){
                            //更新提醒
                            EventBus.getDefault().postSticky(new MessageEvent("SystemUpdateTips",jsonObject.getString("Content")));
                        }
                        if (jsonObject.getInt("CloudWHType") == 2){
                            //强制更新提醒
                            EventBus.getDefault().postSticky(new MessageEvent("SystemForceTips",jsonObject.getString("Content")));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with normal closure so the handshake completes and
            // onClosed runs.
            webSocket.close(1000,"");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // Setting this flag stops onFailure from reconnecting.
            Main2Activity.isConnect = true;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            // Posted on every failure, before the decision whether to retry.
            EventBus.getDefault().postSticky(new MessageEvent("WebsocketError",""));
            repeatCount+=1;
            // Retries reuse wechatDomain without calling wsDomain again. Because repeatCount
            // starts at 0, failures 1 to 9 each trigger a retry, and the tenth stops them until a
            // later open resets the count.
            if (isNetConnect() && !Main2Activity.isConnect && repeatCount<10){//网络正常连接并且没有手动断开，并且失败次数不超过10次，继续连接
                webSocketConnect();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: callers use EventBus events and the static getWebSocket instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears sticky events of every type on the default bus, so nothing from this run is
        // replayed to later subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        if (mWebSocket != null) {
            mWebSocket.close(1000,"");
        }
    }


    //客服会话所用的连接
    public static WebSocket getWebSocket(){
        // Null until the first onOpen and not cleared here when the socket closes or fails.
        return mWebSocket;
    }

    /**
     * Runs from onOpen on an OkHttp thread. It sends the brand and employee ids as a form POST and
     * only logs the reply, while a network failure leads to a toast.
     */
    public void updateSocket(){
        OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
        FormBody body = new FormBody.Builder()
                .add("BrandId",brandId)
                .add("EmployeeId",userId)
                .build();
        final String url=String.format(Constants.wechatUrl +"/api/CustomerService/EmployeeWebSocketUpdate");

        okHttpUtils.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.what=222222;
                message.obj="网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full and logged with an empty tag.
                Log.d("",response.body().string());
            }
        },body);
    }


    public void wsDomain(){
        OkHttpUtils okHttpUtils=new OkHttpUtils(30);
        final String url=String.format(Constants.wechatUrl +"/api/CustomerService/GetMQDotnettyServer");

        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.what=222222;
                message.obj="网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    JSONObject jsonObject=new JSONObject(responseStr);
                    // Only errcode 0 leads to a connection; any other code or a parse error ends
                    // the chain quietly, with no retry or toast.
                    if (jsonObject.getInt("errcode") == 0) {
                       wechatDomain = jsonObject.getString("value");
                        webSocketConnect();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    public void waitCustomer(){
        OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
        // brandId was set by webSocketConnect before onOpen calls this.
        final String url=String.format(Constants.wechatUrl +"/api/CustomerService/EListWaitCustomer?BrandId=%s",brandId);

        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.what=222222;
                message.obj="网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    String responseInfo=response.body().string();
                    JSONObject jsonObject=new JSONObject(responseInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
}
