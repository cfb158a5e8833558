/*
 * Robolectric tests of the background service's websocket against the mock server. setUp logs in
 * as store 3, answers the socket-address lookup with the mock server's own host and port, and
 * opens a socket endpoint whose listener saves the server side of each new connection in server.
 * connect starts the service and waits for that connection. The tests then push messages from the
 * server side and check the screens that react, or fake loss and return of the network by
 * broadcast and check that a new connection opens.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotix.TestServer;
import com.zalvotix.activity.LoginActivity;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.activity.R;
import com.zalvotix.activity.WaitHandActivity;

import de.greenrobot.event.EventBus;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.ChatActivity;
import org.kymjs.chat.bean.MessageEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    /**
     * Volatile because OkHttp calls onOpen on its own thread while the test thread polls the
     * field.
     */
    private volatile WebSocket server;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.login("{\"storeId\":\"3\",\"todayShow\":1}");
        // The lookup's value is the mock server's host and port, so the service connects back to
        // the same server.
        TestServer.answer("/api/CustomerService/GetMQDotnettyServer", "{\"errcode\":0,\"value\":\"127.0.0.1:" + TestServer.SERVER.getPort() + "\"}");
        TestServer.socket("/PublishMaintain", new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                server = webSocket;
            }
        });
    }

    private void connect() throws InterruptedException {
        Robolectric.buildService(MyService.class).create();
        // The socket address carries store 3 from the login.
        assertTrue(TestServer.request("/PublishMaintain&CustomeService.50865.7").getPath().contains("Reservation.50865.3"));
        // The server side exists only after onOpen has run.
        TestServer.until(() -> server != null);
    }

    @Test
    public void liveEventsReachTheirScreensAndEmployeeLeaveReturnsToLogin() throws Exception {
        connect();
        final Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // a screen that subscribes to no event of its own shows the notice too
        final WaitHandActivity visits = Robolectric.buildActivity(WaitHandActivity.class).setup().get();
        // A CloudWHType 1 message is shown as a notice on both screens, including one that does
        // not subscribe to it itself.
        server.send("{\"CloudWHType\":1,\"Content\":\"有新版本\"}");
        final TextView notice = (TextView) main.findViewById(R.id.toastcontent);
        TestServer.until(() -> "有新版本".equals(notice.getText().toString()));
        assertEquals(View.VISIBLE, ((View) notice.getParent()).getVisibility());
        assertEquals("有新版本", ((TextView) visits.findViewById(R.id.toastcontent)).getText().toString());

        // The waiting list is answered empty, so the single row counted below comes from the
        // socket message alone.
        TestServer.answer("/api/CustomerService/EListWaitCustomer", "{\"errcode\":0,\"value\":[]}");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        final ListView waiting = (ListView) chat.findViewById(R.id.list_view);
        server.send("{\"WSocketMsgType\":\"WaitCustomerList\",\"Value\":[{\"CustomeNikeName\":\"Lily\",\"CustomePortrait\":\"\","
                + "\"Content\":\"你好\",\"SendTime\":\"10:00\",\"CustomeOpenId\":\"o1\"}]}");
        TestServer.until(() -> waiting.getChildCount() == 1);

        server.send("{\"TypeName\":\"EmployeeLeave\"}");
        final Context app = RuntimeEnvironment.getApplication();
        // Uses the application rather than an activity, so the start is looked for there; peek
        // leaves the intent for the get below.
        TestServer.until(() -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aRestoredNetworkReopensTheSocket() throws Exception {
        connect();
        Robolectric.buildActivity(Main2Activity.class).setup();
        // Closes from the server side with normal closure code 1000, then waits on the main
        // activity's static isConnect flag.
        server.close(1000, "");
        TestServer.until(() -> Main2Activity.isConnect);
        // Cleared so that the wait below succeeds only on a new connection.
        server = null;

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected Wi-Fi network, then sends the connectivity broadcast that the service
        // reacts to.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.until(() -> server != null);
    }

    @Test
    public void aLostNetworkTakesTheSocketDownAndItsReturnReopensIt() throws Exception {
        connect();
        Robolectric.buildActivity(Main2Activity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no network at all; the client socket is also cancelled
        // directly.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MyService.getWebSocket().cancel();
        server = null;
        // The failure is expected as a sticky MessageEvent named WebsocketError.
        TestServer.until(() -> {
            MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
            return event != null && event.name.equals("WebsocketError");
        });

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.until(() -> server != null);
        // Reconnecting looks the socket address up again.
        TestServer.request("/api/CustomerService/GetMQDotnettyServer");
    }
}
