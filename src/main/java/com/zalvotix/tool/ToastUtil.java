/*
 * Keeps the single Toast made at construction, so each setText and show updates and re-shows that
 * same Toast instead of creating another.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 可指定显示时长的提示
 */
public class ToastUtil {

    private Toast toast;

    public ToastUtil(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void setText(String text) {
        toast.setText(text);
    }

    public void show(int duration) {
        toast.setDuration(duration);
        toast.show();
    }
}
