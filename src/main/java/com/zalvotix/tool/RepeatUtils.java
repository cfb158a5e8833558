/*
 * Flags a click that comes under 500 ms after the last accepted one, using one static timestamp
 * shared by every caller.
 */
package com.zalvotix.tool;

/**
 * 防止按钮重复点击
 */
public class RepeatUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean fast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Only accepted clicks move the timestamp, so taps at 0, 300 and 600 ms give false, true,
        // false.
        if (!fast) {
            lastClickTime = curClickTime;
        }
        return fast;
    }
}
