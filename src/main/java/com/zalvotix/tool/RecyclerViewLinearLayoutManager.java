/*
 * Lays out a vertical list as LinearLayoutManager does, but an IndexOutOfBoundsException thrown in
 * a layout pass is caught and logged through LogInfoUpload, ending that pass early instead of
 * crashing.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 竖直列表，吞掉数据刷新时 RecyclerView 的越界异常
 */
public class RecyclerViewLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogInfoUpload.logInfo(e.toString());
        }
    }
}
