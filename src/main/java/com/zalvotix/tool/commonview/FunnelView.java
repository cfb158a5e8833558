/*
 * Draws nothing of its own; only what the base View draws from its XML attributes, such as a
 * background, appears.
 */
package com.zalvotix.tool.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 客户漏斗的底图（各层的色块和文字由页面上的图片和文本显示）
 */
public class FunnelView extends View {

    public FunnelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
