/*
 * Renders Product coupons as rows with a name and a check mark, coloring the name and showing the
 * check according to the product's select string. Tapping a row changes nothing here, so select
 * must be set by whoever supplies the data.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Product;

public class ProductAdapter extends BaseRecyclerViewAdapter<Product> {

    private Context mContext;

    public ProductAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Product mData) {

        holder.setText(R.id.paytext, mData.getCouponsName());
        holder.setText(R.id.paystate, "√");

        TextView payText = (TextView) holder.findViewById(R.id.paytext);
        TextView payState = (TextView) holder.findViewById(R.id.paystate);

        // "0" hides the check and uses the brand color, "1" shows the check in the claim button
        // color, and any other value skips both branches.
        if (mData.getSelect().equals("0")) {
            payText.setTextColor(mContext.getResources().getColor(R.color.brand_color));
            payState.setVisibility(View.GONE);
        } else if (mData.getSelect().equals("1")) {
            payText.setTextColor(mContext.getResources().getColor(R.color.claim_btn_color));
            payState.setTextColor(mContext.getResources().getColor(R.color.claim_btn_color));
            payState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.product_item;
    }

    @Override
    protected void onItemClickListener(View view, int position, Product mData) {

    }

}
