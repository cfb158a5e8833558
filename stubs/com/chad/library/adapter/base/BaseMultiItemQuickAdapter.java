// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library, no served version fits): the members this app calls.
// Each item's getItemType() picks the layout registered for it with addItemType.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions index mData directly; the library first offsets for header views and gives
        // header, footer, empty and load-more rows their own types.
        return mData.get(position).getItemType();
    }

    @Override
    int layoutFor(int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            // The library does not throw here; it returns a not-found layout id and fails only on
            // inflating it.
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return layout;
    }
}
