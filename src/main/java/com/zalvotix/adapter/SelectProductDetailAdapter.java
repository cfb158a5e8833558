/*
 * Binds each selected BillProduct into a select_product_detail_item row showing name, quantity,
 * member price and card discount strength; tapping a row does nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.BillProduct;

/**
 * 开单已选择的项目：名称、数量、金额
 */
public class SelectProductDetailAdapter extends BaseRecyclerViewAdapter<BillProduct> {

    public SelectProductDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.select_product_detail_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, BillProduct billProduct) {
        holder.setText(R.id.name, billProduct.getName());
        // The count is formatted with %s, so a count of 3 shows as "x3" whatever type getCount
        // returns.
        holder.setText(R.id.count, String.format("x%s", billProduct.getCount()));
        // The member price is stored as text and parsed on each bind, so "12.5" shows as "12.50";
        // text that is not a number makes parseFloat throw.
        holder.setText(R.id.price, String.format("%.2f", Float.parseFloat(billProduct.getMemberPrice())));
        String strength = billProduct.getCardDiscountStrength();
        // A missing strength becomes empty text, so the view is always given a string.
        holder.setText(R.id.discountstrength, strength == null ? "" : strength);
    }

    @Override
    protected void onItemClickListener(View view, int position, BillProduct data) {
    }
}
