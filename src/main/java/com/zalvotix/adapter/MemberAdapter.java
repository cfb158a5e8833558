/*
 * Lists Customer entries in the add_customer_detail_item layout and fills one text view with each
 * customer's name; the base adapter passes taps in, but they are ignored.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Customer;

public class MemberAdapter extends BaseRecyclerViewAdapter<Customer>{

    private Context mContext;

    public MemberAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Customer mData) {
        holder.setText(R.id.customername,mData.getName());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.add_customer_detail_item;
    }

    /**
     * Left empty, so tapping a member row has no effect in this adapter.
     */
    @Override
    protected void onItemClickListener(View view, int position, Customer mData) {

    }

}
