/*
 * Writes the given text to logcat at error level under the tag "LogInfoUpload".
 */
package com.zalvotix.tool;

import android.util.Log;

/**
 * 错误日志
 */
public class LogInfoUpload {
    private static final String TAG = "LogInfoUpload";

    public static void logInfo(String info) {
        Log.e(TAG, info);
    }
}
