/*
 * Opens a TLS WebSocket when the activity is created. When it opens, it sends a client refresh and
 * then a request for the pending customer list. Incoming messages, closes and errors are only
 * logged. Each request method reads the stored user info through the database helper, builds a
 * JSON string from a message type, the brand id and usually the employee id, and sends it on the
 * shared client. The client is created in test and closed and cleared in onDestroy, so every send
 * method assumes the client exists and is connected.
 */
package formal.wwzstaff.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import formal.wwzstaff.bean.UserInfo;
import formal.wwzstaff.db.MyDBHelper;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class WechatMainActivity extends BaseActivity {
    private static final String TAG = WechatMainActivity.class.getSimpleName();

    private Context context;

    private WebSocketClient webSocketClient;

    private MyDBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is what all six request methods pass to getUserInfo.
        context = getApplicationContext();
        db = new MyDBHelper(this);
        setContentView(R.layout.activity_wechat_main);
        // Only the URI constructor in test throws this. When it does, the stack trace is printed
        // and webSocketClient stays null, so no connection is made.
        try {
            test();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // This null check covers the case where test failed before assigning the client.
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
        super.onDestroy();
    }

    //测试webSocket连接
    private void test() throws URISyntaxException {
        Draft_17 draft = new Draft_17();
        URI uri = new URI("wss://staging.chat.example/API/CustomerService");
        webSocketClient = new WebSocketClient(uri, draft) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // Both requests go out on the same socket in this order: the refresh that carries
                // this employee's id first, then the pending-list request.
                Log.d(TAG, "onOpen: 连接成功");
                //连接成功刷新客户端
                updateSocket();

                //连接成功后拉取待接入列表
                pendingAccessList();
            }

            @Override
            public void onMessage(String message) {
                //for test
                Log.e("webSocketClient", "run() returned: " + message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                //for test
                Log.e("webSocketClient", "onClose() returned: " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e("webSocketClient", "onError() returned: " + ex);
            }
        };
        // Passing null key and trust managers to init makes JSSE use its default managers. If this
        // fails, the trace is printed and connect still runs with the client's default socket
        // factory.
        try {
            //wss：使用系统默认的证书校验
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            webSocketClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sc));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // connect returns before the handshake completes, which is why the first sends are made
        // from onOpen rather than here.
        webSocketClient.connect();
    }

    //刷新客户端
    public void updateSocket() {
        UserInfo userInfo = db.getUserInfo(context);
        String BrandId = "" + userInfo.getBrandId();
        String id = "" + userInfo.getId();
        // The ids are turned into text by concatenation. For brand 12 and employee 5 the message
        // is {"WSocketMsgType":"EmployeeWebSocketUpdate", "CSTerminal":"3",
        // "CSId":"5","BrandId":"12"}.
        String jsonString = "{\"WSocketMsgType\":\"EmployeeWebSocketUpdate\", " +
                "\"CSTerminal\":\"3\", " +
                "\"CSId\":\"" + id + "\"," +
                "\"BrandId\":\"" + BrandId + "\"}";
        webSocketClient.send(jsonString);
    }

    //获取待接入客户列表
    public void pendingAccessList() {
        String BrandId = "" + db.getUserInfo(context).getBrandId();
        // This request is scoped by brand only and carries no employee id, unlike the list request
        // below.
        String jsonString = "{\"WSocketMsgType\":\"WaitCustomerList\"," +
                "\"BrandId\":\"" + BrandId + "\"}";
        webSocketClient.send(jsonString);
    }

    //获取已接入客户列表
    public void inConversationList() {
        UserInfo userInfo = db.getUserInfo(context);
        String BrandId = "" + userInfo.getBrandId();
        String id = "" + userInfo.getId();
        // Adding CSId limits this list to customers held by the current employee within the brand.
        String jsonString = "{\"WSocketMsgType\":\"MyCustomerList\", " +
                "\"CSId\":\"" + id + "\"," +
                "\"BrandId\":\"" + BrandId + "\"}";
        webSocketClient.send(jsonString);
    }

    //员工发送消息
    public void sendTypeText() {
        UserInfo userInfo = db.getUserInfo(context);
        String BrandId = "" + userInfo.getBrandId();
        String id = "" + userInfo.getId();
        String openId = null;
        String content = null;
        String jsonString = "{\"WSocketMsgType\":\"EmployeeSendText\"," +
                "\"CustomeOpenId\":\"" + openId + "\"," +
                "\"CSId\":\"" + id + "\"," +
                "\"BrandId\":\"" + BrandId + "\"," +
                "\"CSTerminal\":\"3\"," +
                "\"Content\":\"" + content + "\"}";
        webSocketClient.send(jsonString);
    }

    //员工接入会话
    public void inConversationData() {
        UserInfo userInfo = db.getUserInfo(context);
        String BrandId = "" + userInfo.getBrandId();
        String id = "" + userInfo.getId();
        String openId = null;
        // Accepting a task sends the customer under the key OpenId, while the send and finish
        // messages use CustomeOpenId.
        String jsonString = "{\"WSocketMsgType\":\"EmployeeAcceptTask\"," +
                "\"OpenId\":\"" + openId + "\"," +
                "\"CSId\":\"" + id + "\"," +
                "\"BrandId\":\"" + BrandId + "\"," +
                "\"CSTerminal\":\"3\"}";
        webSocketClient.send(jsonString);
    }

    //员工结束当前会话
    public void overSession() {
        UserInfo info = db.getUserInfo(context);
        String BrandId = "" + info.getBrandId();
        String id = "" + info.getId();
        String customeOpenId = null;
        // The finish message carries only the customer and brand, with no CSId or CSTerminal.
        String jsonString = "{\"WSocketMsgType\":\"EmployeeFinishTask\"," +
                "\"CustomeOpenId\":\"" + customeOpenId + "\"," +
                "\"BrandId\":\"" + BrandId + "\"}";
        webSocketClient.send(jsonString);
    }
}
