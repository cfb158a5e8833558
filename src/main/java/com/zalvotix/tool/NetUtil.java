/*
 * Reports connectivity from the active network: -1 when there is none or it is not connected, 1
 * for Wi-Fi, and 0 for every other connected type, not only mobile.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：1 = WiFi，0 = 移动网络，-1 = 无网络
 */
public class NetUtil {
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
