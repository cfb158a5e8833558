package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.BillProduct;

/**
 * 开单详情中已选的项目：名称、次数(赠送)、金额
 */
public class SelectProductDetailAdapter extends BaseRecyclerViewAdapter<BillProduct> {

    public SelectProductDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, BillProduct model) {
        holder.setText(R.id.name, model.getName());
        String gift = model.getTimesOfGift();
        if (gift != null && !gift.isEmpty() && !gift.equals("0") && !gift.equals("null")) {
            holder.setText(R.id.count, String.format("x%s(赠%s)", model.getCount(), gift));
        } else {
            holder.setText(R.id.count, String.format("x%s", model.getCount()));
        }
        holder.setText(R.id.price, String.format("￥%s", model.getPrice()));
    }

    @Override
    protected void onItemClickListener(View v, int position, BillProduct data) {

    }

    @Override
    protected int inflaterItemLayout(int layoutType) {
        return R.layout.activity_select_product_detail;
    }
}
