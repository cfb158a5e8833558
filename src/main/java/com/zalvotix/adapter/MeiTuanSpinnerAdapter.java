/*
 * Binds MeiTuanStore objects to rows of the store_item layout and shows only the store name. A tap
 * shows a short toast, and the base adapter supplies the layout, binding and click hooks.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.MeiTuanStore;

public class MeiTuanSpinnerAdapter extends BaseRecyclerViewAdapter<MeiTuanStore>{

    private Context mContext;

    public MeiTuanSpinnerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, MeiTuanStore mData) {

        // The toast text joins the position and mData's toString, so a tap on position 2 shows
        // "position:2 " followed by that string.
        Toast.makeText(mContext, "position:" + position + " " + mData, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, MeiTuanStore mData) {
        holder.setText(R.id.nickname,mData.getStoreName());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.store_item;
    }
}
