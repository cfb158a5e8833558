/*
 * Recycler adapter that shows each Beautician as one label_price_item row. It writes only
 * getbName() into the nickname view, and item clicks are received but do nothing.
 */
package com.zalvotix.bean;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.BaseViewHolder;

public class LabelPriceAdapter extends BaseRecyclerViewAdapter<Beautician> {
    /**
     * Keeps its own reference to the same context that the constructor passes to super.
     */
    private Context mContext;

    public LabelPriceAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.label_price_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Beautician model) {
        holder.setText(R.id.nickname, model.getbName());

    }

    @Override
    protected void onItemClickListener(View v, int pos, Beautician model) {


    }
}
