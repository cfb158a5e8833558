/*
 * Converts dip to pixels by passing the call straight to DensityUtils.dp2px.
 */
package com.zalvotix.tool;

import android.content.Context;

/**
 * dip 转 px
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }
}
