/*
 * Fetches a WebSocket server address over HTTP, opens one socket to it and relays the first text
 * message as a sticky EventBus event. wsDomain calls webSocketConnect only when the reply's
 * errcode is 0, passing its "value" as the host. The listener stores the open socket in the shared
 * static field, which close() later shuts and clears.
 */
package com.zalvotix.tool;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class WebSocketUtils {

    private static WebSocket socket;

    //获得服务器地址后建立连接
    public static void wsDomain(final String guid, final String typeName) {
        OkHttpUtils httpUtils = new OkHttpUtils(30);
        String url = String.format( Constants.wechatUrl + "/api/CustomerService/GetMQDotnettyServer");
        // On network failure or a non-zero errcode nothing is connected and no event is posted.
        httpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        WebSocketUtils.webSocketConnect(guid, jsonObject.getString("value"), typeName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty typeName suppresses the open event and routes messages under "codePayResult";
     * otherwise events are named from typeName.
     */
    private static class MessageListener extends WebSocketListener {

        private final String typeName;

        MessageListener(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Only the most recently opened socket is kept, so close() can reach just that one.
            socket = webSocket;
            if (!typeName.equals("")) {
                EventBus.getDefault().postSticky(new MessageEvent(String.format(
                        "%sOnOpen", typeName), ""));
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                if (typeName.equals("")) {
                    EventBus.getDefault().postSticky(new MessageEvent("codePayResult", text));
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent(typeName, text));
                }
                //收到一条消息后即关闭连接
                webSocket.close(1000, "");

            } catch (Exception e) {
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.d("", "连接关闭");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.d("", "连接关闭");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.d("", "连接失败");
        }
    }

    public static void webSocketConnect(String guid, String domain, String typeName) {
        OkHttpClient client = new OkHttpClient();
        String path = String.format("%s://%s/%s", Constants.wechatUrl.startsWith("https") ? "wss" : "ws", domain, guid);
        Request request = new Request.Builder().url(path).build();
        client.newWebSocket(request, new MessageListener(typeName));
        // Shutdown stops the client taking new calls, and its threads can end once the queued
        // connect finishes.
        client.dispatcher().executorService().shutdown();
    }

    public static void close() {
        if (WebSocketUtils.socket != null) {
            String content = "";
            WebSocketUtils.socket.close(1000, content);
            // Clearing the field makes a repeated close() a no-op.
            socket = null;
        }

    }
}
