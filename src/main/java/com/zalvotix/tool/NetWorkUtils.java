/*
 * Reports what kind of network the device is using: a generation label for mobile data, the
 * network name (SSID) for Wi-Fi, or an empty string otherwise.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 获取当前的使用网络类型
 */

public class NetWorkUtils {
    public static String getAPNType(Context context) {
        // Stays empty when there is no active network or its type is neither mobile nor Wi-Fi.
        String res = "";
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            return res;
        }

        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // The subtype picks the generation; NR maps to "5G" before any roaming check.
            int subType = info.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                res = "5G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                // LTE while roaming matches no later branch and ends at the fallback label.
                res = "4G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                res = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                res = "2G";
            } else {
                // Fallback label for any mobile subtype not listed above.
                res = "识别失败";
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi yields the SSID as returned by WifiManager, not a generation label.
            res = wifiManager.getConnectionInfo().getSSID();
        }
        return res;
    }
}
