package com.zalvotix;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.zalvotix.activity.LoginActivity;
import com.zalvotix.activity.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The back end's stand-in for the tests: MockWebServer on the port that pom.xml points
 * Constants.baseUrl / wechatUrl at. Each test says what a path answers.
 */
public final class TestServer {
    public static final MockWebServer SERVER = new MockWebServer();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final Map<String, Object> SOCKETS = new ConcurrentHashMap<>();
    private static final Map<String, WebSocketListener> LISTENERS = new ConcurrentHashMap<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query string is dropped, so answers and socket prefixes match on the path
                // alone.
                String path = request.getPath().split("\\?")[0];
                // Registered socket paths win over answers and match by prefix; with several
                // matching prefixes, map iteration order picks one.
                for (Map.Entry<String, WebSocketListener> socket : LISTENERS.entrySet()) {
                    if (path.startsWith(socket.getKey())) {
                        return new MockResponse().withWebSocketUpgrade(socket.getValue());
                    }
                }
                String body = ANSWERS.get(path);
                // Any other upgrade becomes a socket keyed by its path without the leading slash,
                // so "/abc" pairs with guid "abc".
                if (request.getHeader("Upgrade") != null) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket socket, Response response) {
                            push(path.substring(1), socket);
                        }
                    });
                }
                // The guid may sit in the query or the form body. The body is cloned so the
                // recorded request still holds it for request().
                Matcher guid = Pattern.compile("(?i)\\bguid=(\\w+)").matcher(request.getPath() + "&" + request.getBody().clone().readUtf8());
                // Only an answered request carrying a guid pushes its answer; the same body still
                // goes back over HTTP.
                if (body != null && guid.find()) {
                    push(guid.group(1), body);
                }
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        try {
            // The port comes from the baseUrl system property; without it class initialisation
            // fails.
            SERVER.start(java.net.InetAddress.getByName("127.0.0.1"), java.net.URI.create(System.getProperty("baseUrl")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Report answers go back over the websocket "/GUID" that the app opened for the guid its request sent
     * (the answer to that request is also pushed there, once both are here).
     */
    private static synchronized void push(String guid, Object socketOrAnswer) {
        // Whichever of socket and answer arrives first is parked under the guid, and the second
        // one sends and clears it. A second arrival of the same kind replaces the parked one.
        Object other = SOCKETS.get(guid);
        Object socket = socketOrAnswer instanceof WebSocket ? socketOrAnswer : other;
        Object answer = socketOrAnswer instanceof WebSocket ? other : socketOrAnswer;
        if (socket instanceof WebSocket && answer instanceof String) {
            SOCKETS.remove(guid);
            ((WebSocket) socket).send((String) answer);
        } else {
            SOCKETS.put(guid, socketOrAnswer);
        }
    }

    private TestServer() {
    }

    /** Forget earlier answers, requests and EventBus subscribers. */
    public static void reset() throws InterruptedException {
        // a phone sets this; Fresco's SoLoader reads it
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ANSWERS.clear();
        SOCKETS.clear();
        LISTENERS.clear();
        // Drains requests left by an earlier test so request() only sees this test's own; it stops
        // after 300 ms with none.
        while (SERVER.takeRequest(300, TimeUnit.MILLISECONDS) != null) {
            // drain
        }
        // screens of an earlier test are still subscribed: start each test with a fresh default bus;
        // the DB helpers keep an earlier test's (closed) database in a static field
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (String helper : new String[]{"ChatRecord", "ConsumeBea", "Employee", "Image", "InCustomer", "Journal",
                    "Language", "MeiTuanStore", "My", "MyWaitCustomer", "Store"}) {
                // Each listed helper must have a static field named db, or reset fails.
                java.lang.reflect.Field db = Class.forName("com.zalvotix.db." + helper + "DBHelper").getDeclaredField("db");
                db.setAccessible(true);
                db.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Log in through LoginActivity as user 7 of brand 50865, with these staffLogin settings (a JSON object). */
    public static void login(String settings) throws InterruptedException {
        // The answer must be in place before the click, because the login request goes out as soon
        // as login is pressed.
        answer("/api/applogin/Login", "{\"IsSuccess\":true,\"Msg\":\"\",\"UserId\":7,\"BrandId\":50865,\"Settings\":" + settings + "}");
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("anna");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        // Login counts as done once LoginActivity starts another screen; its request is then
        // consumed so later request() calls skip it.
        until(() -> shadowOf(login).getNextStartedActivity() != null);
        request("/api/applogin/Login");
    }

    /** Answer a websocket upgrade on paths that start with this one; the listener is the server's side. */
    public static void socket(String path, WebSocketListener serverSide) {
        LISTENERS.put(path, serverSide);
    }

    public static void answer(String path, String json) {
        ANSWERS.put(path, json);
    }

    /** The next request whose path starts with the given one (others are skipped). */
    public static RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest r;
        // Each wait lasts up to 5 seconds; skipped requests are consumed and cannot be fetched
        // again.
        while ((r = SERVER.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (r.getPath().startsWith(path)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Run the main looper until the condition holds (answers arrive on OkHttp's threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 1500 tries with a 10 ms sleep each: roughly 15 seconds plus looper time before failing.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
