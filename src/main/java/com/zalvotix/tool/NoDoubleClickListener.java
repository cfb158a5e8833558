/*
 * Click listener that forwards a click to onNoDoubleClick only when more than 700 ms have passed
 * since the last forwarded one; for example, clicks at t, t+500 and t+800 forward the first and
 * third.
 */
package com.zalvotix.tool;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 700;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance()
                .getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }

    }

    public abstract void onNoDoubleClick(View v);
}
