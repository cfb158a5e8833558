/*
 * Forwards connectivity-change broadcasts to a NetChangeListener, together with the state returned
 * by NetUtil.getNetWorkState.
 */
package com.zalvotix.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播：把新的网络状态（NetUtil）交给监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetChangeListener listener;

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }

    public NetBroadcastReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so is every broadcast when no listener was given.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onChangeListener(NetUtil.getNetWorkState(context));
        }
    }
}
