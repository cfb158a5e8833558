/*
 * Mutable holder for one page: the list of its elements, a background drawable and an optional
 * custom fragment.
 */
package com.zalvotix.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单页面处理
 * Description
 */

public class SinglePage {

    /**
     * 用于存放该页面中的所有控件信息
     */
    public List<SingleElement> mElementsList;
    /**
     * 页面的背景
     */
    public Drawable mBackground;

    public Fragment mCustomFragment;


    public SinglePage() {
        // The list starts empty so callers can add elements at once, while the background and
        // fragment start out null.
        mElementsList = new ArrayList<SingleElement>();
    }
}
