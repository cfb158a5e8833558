/*
 * Generic RecyclerView adapter. Subclasses supply the item layout for each view type, bind each
 * item and handle row clicks, while the base holds the data list, inflates rows into
 * BaseViewHolder and attaches the click handler during binding. An optional outside listener can
 * also observe clicks.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器的基类：子类给出布局、绑定数据、处理点击
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * The list starts empty, so getItemCount returns 0 until setData is called.
     */
    protected List<T> realDatas = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<T> datas) {
        // null becomes a new empty list. Any other list is kept by reference, so later outside
        // edits show up once notifyDataSetChanged is called.
        realDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    protected abstract int inflaterItemLayout(int viewType);

    protected abstract void bindData(BaseViewHolder holder, int position, T data);

    protected abstract void onItemClickListener(View view, int position, T data);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the parent's layout params
        // without adding the row to the parent.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(inflaterItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final T data = realDatas.get(position);
        bindData(holder, position, data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, because it can differ from the
                // bind-time position after inserts or removals. data is the item captured at bind
                // time.
                int pos = holder.getAdapterPosition();
                // The outside listener runs first, then the subclass hook.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, pos, data);
                }
                onItemClickListener(v, pos, data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return realDatas.size();
    }
}
