/*
 * Trims an amount field to at most two digits after the decimal point.
 */
package com.zalvotix.tool;

import android.widget.EditText;

/**
 * 金额输入框：小数点后最多保留两位
 */
public class EditTextUtil {

    public static void keepTwoDecimals(EditText editText, int length) {
        String text = editText.getText().toString();
        int point = text.indexOf(".");
        // For "12.345" the point is at index 2 and three digits follow, so the text becomes
        // "12.34". The cursor then goes to length, capped at the new text length.
        if (point >= 0 && text.length() - point - 1 > 2) {
            text = text.substring(0, point + 3);
            editText.setText(text);
            editText.setSelection(Math.min(length, text.length()));
        }
    }
}
