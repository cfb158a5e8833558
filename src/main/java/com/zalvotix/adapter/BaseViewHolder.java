/*
 * ViewHolder that looks up each child view by id once and reuses it, with shortcuts for setting
 * text and text color.
 */
package com.zalvotix.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 缓存列表项子 View 的 ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A cache miss searches the row with findViewById and stores the result. A null result is
        // stored too, and is looked up again on the next call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The unchecked cast moves any type mismatch to the caller, where it fails as a
        // ClassCastException.
        return (V) view;
    }

    public View findViewById(int id) {
        return getView(id);
    }

    /**
     * The id must refer to a TextView, or the cast throws.
     */
    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }
}
