/*
 * Adds nothing to FrameLayout: items lay out and take touches as they would in a plain
 * FrameLayout. The paired RecyclerView listener never claims a gesture, so the list scrolls and
 * handles clicks as usual.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 列表项的侧滑容器；列表以OnSwipeItemTouchListener监听侧滑。
 * 列表项的删除按钮一直可见，触摸事件原样交给列表项。
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        /**
         * Because this returns false, RecyclerView never routes a gesture to onTouchEvent below.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
