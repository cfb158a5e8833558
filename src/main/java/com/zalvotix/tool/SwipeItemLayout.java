package com.zalvotix.tool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可左滑的列表项；OnSwipeItemTouchListener 加在 RecyclerView 上，横向滑动时移动按下的列表项
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private int touchSlop;
        private float downX;
        private View target;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                target = rv.findChildViewUnder(e.getX(), e.getY());
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && target instanceof SwipeItemLayout) {
                float dx = downX - e.getX();
                if (Math.abs(dx) > touchSlop) {
                    target.scrollTo(Math.max(0, (int) dx), 0);
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (target instanceof SwipeItemLayout && target.getScrollX() < touchSlop) {
                    target.scrollTo(0, 0);
                }
            }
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
