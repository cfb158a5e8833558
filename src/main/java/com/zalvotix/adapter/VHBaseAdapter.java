/*
 * Declares what a table adapter supplies: row and column counts, row items, title views, cell
 * views by coordinate, and row-click handling.
 */
package com.zalvotix.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 左侧滑动的表格接口
 */

public interface VHBaseAdapter {
    public int getContentRows();
    public int getContentColumn();

    public Object getItem(int position);

    public View getTitleView(int i, ViewGroup parent);

    public View getTableCellView(int x, int y, View view, ViewGroup parent);

    public void OnClickContentRowItem(int position, View v);
}
