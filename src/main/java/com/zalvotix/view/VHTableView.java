/*
 * Builds a table from a VHBaseAdapter. setAdapter makes a header row whose measured title widths
 * fix every column's width and puts the body rows under it in a vertical NestedScrollView. It then
 * wraps header and body in one HorizontalScrollView, so they move sideways together. reloadContent
 * rebuilds all body rows from the adapter and relies on setAdapter having run first for the body
 * layout and column widths. A tap on a row goes to the adapter with that row's index.
 */
package com.zalvotix.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalvotix.adapter.VHBaseAdapter;

/**
 * 预约表格：表头一行，内容可上下滑动，整表可左右滑动；单元格由 VHBaseAdapter 提供
 */
public class VHTableView extends LinearLayout {
    private VHBaseAdapter adapter;
    private LinearLayout contentLayout;
    private int[] columnWidths;

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(VHBaseAdapter adapter) {
        this.adapter = adapter;
        // Removing old children lets setAdapter run again with another adapter without stacking a
        // second table.
        removeAllViews();
        LinearLayout table = new LinearLayout(getContext());
        table.setOrientation(VERTICAL);
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(HORIZONTAL);
        // The column count is read only here, so a changed count needs another setAdapter call.
        columnWidths = new int[adapter.getContentColumn()];
        for (int i = 0; i < columnWidths.length; i++) {
            View title = adapter.getTitleView(i, titleLayout);
            // Measured unconstrained so each title reports its natural width; a title 120 px wide
            // makes its whole column 120 px.
            title.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            columnWidths[i] = title.getMeasuredWidth();
            titleLayout.addView(title, new LayoutParams(columnWidths[i], LayoutParams.WRAP_CONTENT));
        }
        table.addView(titleLayout);
        NestedScrollView contentScroll = new NestedScrollView(getContext());
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        contentScroll.addView(contentLayout);
        // Zero height with weight 1 gives the body the height left under the header, so rows
        // scroll while the header stays in place.
        table.addView(contentScroll, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        HorizontalScrollView tableScroll = new HorizontalScrollView(getContext());
        tableScroll.addView(table, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tableScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reloadContent();
    }

    public void reloadContent() {
        // Rows are rebuilt from scratch each time with no view reuse, so the cost grows with rows
        // times columns.
        contentLayout.removeAllViews();
        for (int row = 0; row < adapter.getContentRows(); row++) {
            final int position = row;
            final LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            for (int column = 0; column < columnWidths.length; column++) {
                FrameLayout cell = new FrameLayout(getContext());
                // convertView is always null, so the adapter has to create a new cell view every
                // time.
                cell.addView(adapter.getTableCellView(row, column, null, cell));
                // Each cell takes its column's header width so columns line up; cell content never
                // widens a column.
                rowLayout.addView(cell, new LayoutParams(columnWidths[column], LayoutParams.WRAP_CONTENT));
            }
            rowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.OnClickContentRowItem(position, rowLayout);
                }
            });
            contentLayout.addView(rowLayout);
        }
    }
}
