package com.zalvotix.tool;

import android.os.SystemClock;

/**
 * 防止重复点击：两次调用间隔小于MIN_DELAY_TIME时视为快速点击
 */
public class RepeatUtils {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_DELAY_TIME;

    public static boolean isFastClick() {
        long currentClickTime = SystemClock.elapsedRealtime();
        boolean flag = currentClickTime - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = currentClickTime;
        return flag;
    }
}
