/*
 * Robolectric tests of the customer-service chat flow. The first test drives ChatActivity and
 * ConversationActivity from a waiting customer through accept, an incoming socket message, a typed
 * reply and ending the session, checking lists, HTTP requests and the JSON written to the socket.
 * The second test feeds MyReceiver a notification-opened intent. Messages the app writes to the
 * socket are queued in received, so the test can skip unrelated ones while waiting for a given
 * kind.
 */
package org.kymjs.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.activity.MyReceiver;
import com.zalvotix.activity.R;
import com.zalvotix.tool.MyService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Filled from OkHttp's listener thread and drained with five-second poll timeouts, so a
     * missing message ends a wait with null rather than hanging.
     */
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private volatile WebSocket server;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"kefu\":1}");
    }

    /**
     * getChildAt counts only rows laid out on screen, which covers the one to three rows used
     * here.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void acceptAWaitingCustomerAnswerThemAndEndTheSession() throws Exception {
        TestServer.answer("/api/CustomerService/GetMQDotnettyServer", "{\"errcode\":0,\"value\":\"127.0.0.1:" + TestServer.SERVER.getPort() + "\"}");
        TestServer.socket("/PublishMaintain", new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                server = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }
        });
        // The same customer fields are reused in the waiting list, the accept answer and the
        // pushed message, so all three refer to open id o1.
        String lily = "\"CustomeNikeName\":\"Lily\",\"CustomePortrait\":\"\",\"CustomeOpenId\":\"o1\"";
        TestServer.answer("/api/CustomerService/EListWaitCustomer", "{\"errcode\":0,\"value\":[{" + lily + ",\"Content\":\"你好\",\"SendTime\":\"10:00\"}]}");
        // The accept answer returns one chat record, so the conversation later shows two rows:
        // this one and the pushed message at index 1.
        TestServer.answer("/API/CustomerService/EmployeeAcceptTask", "{\"errcode\":0,\"value\":[{" + lily
                + ",\"Content\":\"你好\",\"SendTime\":\"10:00\",\"Type\":1,\"ContentType\":1}]}");
        Robolectric.buildService(MyService.class).create();
        TestServer.until(() -> server != null);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        final ListView waiting = (ListView) chat.findViewById(R.id.list_view);
        TestServer.until(() -> waiting.getChildCount() == 1);
        assertEquals("Lily", row(waiting, 0, R.id.name));

        // Clicking the waiting row opens a confirm dialog. Its positive button sends the accept
        // request, which moves Lily from the waiting list to the accepted list.
        waiting.performItemClick(waiting.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView accepted = (ListView) chat.findViewById(R.id.acceptlist);
        TestServer.until(() -> accepted.getChildCount() == 1 && waiting.getChildCount() == 0);
        assertTrue(TestServer.request("/API/CustomerService/EmployeeAcceptTask").getBody().readUtf8().contains("OpenId=o1"));

        server.send("{\"WSocketMsgType\":\"CustomerMsg\",\"Value\":{" + lily + ",\"Content\":\"在吗\",\"SendTime\":\"10:05\",\"Type\":1,\"ContentType\":1}}");
        // The accepted list must still hold one row, now showing the newest message, so a message
        // from a known customer updates that row instead of adding one.
        TestServer.until(() -> accepted.getChildCount() == 1 && "在吗".equals(row(accepted, 0, R.id.content)));

        accepted.performItemClick(accepted.getChildAt(0), 0, 0);
        Intent open = shadowOf(chat).getNextStartedActivity();
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        final ListView records = (ListView) conversation.findViewById(R.id.recordlist);
        TestServer.until(() -> records.getChildCount() == 2 && "在吗".equals(row(records, 1, R.id.content)));
        // Sending with an empty input must only show a toast.
        conversation.findViewById(R.id.send).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        ((EditText) conversation.findViewById(R.id.input)).setText("您好，请讲");
        conversation.findViewById(R.id.send).performClick();
        String sent;
        // Skips queued messages until one contains EmployeeSendText. On a five-second timeout sent
        // is null, String.valueOf gives "null" and the JSONObject constructor below throws.
        while ((sent = received.poll(5, TimeUnit.SECONDS)) != null && !sent.contains("EmployeeSendText")) {
            // the service's own messages
        }
        JSONObject reply = new JSONObject(String.valueOf(sent));
        // Expects open id o1, CSId 7, BrandId 50865, CSTerminal 3 (the storeId from login) and the
        // typed text.
        assertEquals("o1|7|50865|3|您好，请讲", reply.getString("CustomeOpenId") + "|" + reply.getString("CSId") + "|"
                + reply.getString("BrandId") + "|" + reply.getString("CSTerminal") + "|" + reply.getString("Content"));
        // A second ConversationActivity built from the same intent must show three rows, so the
        // reply was stored and reloaded, not only drawn in the first screen.
        final ListView reopened = (ListView) Robolectric.buildActivity(ConversationActivity.class, open).setup().get().findViewById(R.id.recordlist);
        TestServer.until(() -> reopened.getChildCount() == 3 && "您好，请讲".equals(row(reopened, 2, R.id.content)));

        conversation.findViewById(R.id.over).performClick();
        // Separate Robolectric controllers don't pass a finished activity's result along, so
        // ConversationActivity's result code and intent are handed to ChatActivity here. The
        // dialog confirmed on the next line follows from that result.
        shadowOf(chat).receiveResult(open, shadowOf(conversation).getResultCode(), shadowOf(conversation).getResultIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks queued by the confirmation before waiting for the socket
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        while ((sent = received.poll(5, TimeUnit.SECONDS)) != null && !sent.contains("EmployeeFinishTask")) {
            // the service's own messages
        }
        // String.valueOf keeps the failure message printable when the wait timed out and sent is
        // null.
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"CustomeOpenId\":\"o1\""));
        TestServer.until(() -> accepted.getChildCount() == 0);
    }

    @Test
    public void openingAPushNotificationOpensTheChat() {
        // The intent carries only the action, with no title or extras, and ChatActivity must still
        // open.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
    }
}
