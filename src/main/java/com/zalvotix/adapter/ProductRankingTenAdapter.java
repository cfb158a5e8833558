/*
 * Draws a ranked list of StoreRankingTen entries, each row showing a name, a fee and a progress
 * bar for the fee's share of a total. The first three ranks get their own drawables, while the
 * rest show a printed rank number; clicks are ignored.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.StoreRankingTen;

public class ProductRankingTenAdapter extends BaseRecyclerViewAdapter<StoreRankingTen> {

    private Context mContext;

    public ProductRankingTenAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, StoreRankingTen mData) {
        holder.setText(R.id.sourcename, mData.getName());
        holder.setText(R.id.price, mData.getFee());
        ProgressBar bar = (ProgressBar) holder.getView(R.id.bar);

        // Progress is set only when allCount is positive, which avoids dividing by zero, and fee
        // must parse as a number or parseDouble throws. For example, fee "2" with allCount 3 gives
        // 200/3 = 66.67, rounded up to 67.
        if(mData.getAllCount()>0){
            double feeData = Double.parseDouble(mData.getFee());
            int allCountData = mData.getAllCount();
            double progressData = feeData*100/allCountData;
            bar.setProgress((int) Math.ceil(progressData));
        }

        Button img = (Button) holder.getView(R.id.btn);
        TextView count = (TextView) holder.getView(R.id.index);

        if (mData.getIndex() == 0) {
            img.setBackgroundResource(R.drawable.rank_1);
            count.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        } else if (mData.getIndex() == 1) {
            img.setBackgroundResource(R.drawable.rank_2);
            count.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        } else if (mData.getIndex() == 2) {
            img.setBackgroundResource(R.drawable.rank_3);
            count.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            count.setText(String.format("%d", mData.getIndex()+1));
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.product_ranking_ten_item;
    }

    @Override
    protected void onItemClickListener(View view, int position, StoreRankingTen mData) {

    }

}
