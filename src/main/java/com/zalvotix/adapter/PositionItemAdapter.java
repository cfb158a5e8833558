/*
 * Displays Position entries by name in the label_price_item layout; the base adapter handles
 * inflation and binding calls, and clicks are accepted but do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Position;

public class PositionItemAdapter extends BaseRecyclerViewAdapter<Position> {

    private Context mContext;

    public PositionItemAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Position mData) {
        // Reuses the nickname text view id to show the position name.
        holder.setText(R.id.nickname, mData.getPositionName());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.label_price_item;
    }

    @Override
    protected void onItemClickListener(View view, int position, Position mData) {

    }

}
