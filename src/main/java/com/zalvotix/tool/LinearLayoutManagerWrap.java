/*
 * Lays out a RecyclerView exactly like LinearLayoutManager, except that an
 * IndexOutOfBoundsException raised while laying out children is caught and logged rather than
 * crashing the app.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class LinearLayoutManagerWrap extends LinearLayoutManager {


    /**
     * Each constructor only forwards to the matching LinearLayoutManager constructor.
     */
    public LinearLayoutManagerWrap(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrap(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 捕获布局时的IndexOutOfBoundsException，避免应用闪退
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception is caught, that layout pass stops partway, so the visible children
        // may stay stale until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The message is empty; the tag and the stack trace printed next carry the detail.
            Log.e("onLayoutChildren捕捉异常", "");
            e.printStackTrace();
        }
    }

}
