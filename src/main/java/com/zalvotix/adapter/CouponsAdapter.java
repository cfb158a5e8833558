/*
 * Shows each coupon's name with a check mark in the fragment_pay_item layout, styled by the item's
 * select string. A value of "0" gives a brand-coloured name and hides the mark; "1" colours both
 * in the save colour and shows the mark. Clicks on items do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Coupons;

public class CouponsAdapter extends BaseRecyclerViewAdapter<Coupons> {
    private Context mContext;
    public CouponsAdapter(Context context) {
        super(context);
        mContext  = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Coupons item) {
        holder.setText(R.id.paytext,item.getCouponsName());
        holder.setText(R.id.paystate,"√");
        TextView payView = (TextView)holder.findViewById(R.id.paytext);
        TextView payState = (TextView)holder.findViewById(R.id.paystate);
        // Only "0" and "1" are matched. The mark's text is set on every bind, so selection changes
        // only its colour and visibility.
        if(item.getSelect().equals("0")) {
            payView.setTextColor(mContext.getResources().getColor(R.color.brand_color));
            payState.setVisibility(View.GONE);
        } else if(item.getSelect().equals("1")) {
            payView.setTextColor(mContext.getResources().getColor(R.color.save));
            payState.setTextColor(mContext.getResources().getColor(R.color.save));
            payState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onItemClickListener(View v, int position, Coupons item) {

    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.fragment_pay_item;
    }
}
