/*
 * Handles JPush broadcasts. When the user opens a notification, the receiver checks whether the
 * chat screen is already the top activity of the most recent running task, and launches it in a
 * new task only if it is not. A private helper logs a notification's title, alert and extras. It
 * also parses the alert text as JSON and logs each entry of a waiting-customer list, but onReceive
 * does not call it.
 */
package com.zalvotix.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.ChatActivity;

/**
 * Description  receive JPush Message
 */

public class MyReceiver extends BroadcastReceiver {
    ActivityManager activityManager = null;
    String activity = null;
    String activity_last = null;
    String message;

    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // 定义判断JPush消息是否属于特定Activity的标签
        String filter = ChatActivity.class.getName();

        // Only the notification-opened action is acted on; any other JPush action falls through
        // and does nothing.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The filter is the fully qualified class name, matched against the top activity's
            // class name, so a chat screen already on top is not started again.
            if (!isForeground(context, filter)) {
                // 如果不属于，才通过Intent消息跳转至特定Activity
                Intent i = new Intent(context, ChatActivity.class);
                // 从广播接收器启动界面需要新任务栈
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

    }

    // 打印所有的 intent extra 数据
    // 该方法主要用来解析自定义消息 extra data
    private void receivingNotification(Context context, Bundle bundle) {
        // getString returns null for an absent key, and the concatenation then logs "null" rather
        // than failing.
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d("MyReceiver", " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d("MyReceiver", "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d("MyReceiver", "extras : " + extras);

        // Value 下有value 数组
        try {
            // The alert text itself must be a JSON object; a null or non-JSON message throws, and
            // the catch below only prints the stack trace.
            JSONObject wechatCustomer = new JSONObject(message);
            String waitCustomerList = wechatCustomer.getString("WSocketMsgType");
            // getString throws if WSocketMsgType is missing, and only the "WaitCustomerList" type
            // is expanded; other types are parsed and then ignored.
            if (waitCustomerList.equals("WaitCustomerList")) {
                JSONArray jsonArray = wechatCustomer.getJSONArray("Value");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be an object carrying all five keys; a non-object element
                    // or a missing key throws and abandons the rest of the list, though earlier
                    // entries stay logged.
                    JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
                    String customeNikeName = jsonObjectSon.getString("CustomeNikeName");
                    String customePortrait = jsonObjectSon.getString("CustomePortrait");
                    String content = jsonObjectSon.getString("Content");
                    String sendTime = jsonObjectSon.getString("SendTime");
                    String openId = jsonObjectSon.getString("CustomeOpenId");
                    Log.d("MyReceiver", "customeNikeName : " + customeNikeName);
                    Log.d("MyReceiver", "content : " + content);
                    Log.d("MyReceiver", "customePortrait : " + customePortrait);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 是否处于前台*/
    private boolean isForeground(Context context, String className) {
        // A null context or an empty class name counts as not in the foreground, so onReceive
        // would then launch the chat screen.
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, so an activity of this class lower in that task's stack or
        // in another task counts as not in the foreground.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
