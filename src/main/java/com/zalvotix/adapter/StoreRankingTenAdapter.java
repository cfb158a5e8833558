/*
 * Draws a ranked list of StoreRankingTen entries. Each row shows a name, a fee, a progress bar for
 * the fee's share of the total, and a rank marker. BaseRecyclerViewAdapter inflates
 * store_ranking_ten_item and calls bindData for each row, and taps do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.StoreRankingTen;

public class StoreRankingTenAdapter extends BaseRecyclerViewAdapter<StoreRankingTen> {

    private Context mContext;

    public StoreRankingTenAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, StoreRankingTen storeRankingTen) {

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, StoreRankingTen storeRankingTen) {
        holder.setText(R.id.sourcename, storeRankingTen.getName());
        holder.setText(R.id.price,storeRankingTen.getFee());
        ProgressBar bar=(ProgressBar)holder.getView(R.id.bar);
        // Guards the division. When the total is zero, the bar keeps whatever progress it already
        // had.
        if(storeRankingTen.getAllCount()>0){
            // The percentage is rounded up: a fee of "25" against a total of 200 gives 2500 / 200
            // = 12.5, shown as 13. A fee that is not a number makes parseDouble throw.
            bar.setProgress((int) Math.ceil((Double.parseDouble(storeRankingTen.getFee())*100)/storeRankingTen.getAllCount()));
        }
        Button btn=(Button)holder.getView(R.id.btn);
        TextView index=(TextView)holder.getView(R.id.index);
        // Indexes 0 to 2 show a rank drawable on the button instead of a number. Other indexes
        // hide the button and show index + 1, so index 5 reads "6".
        if(storeRankingTen.getIndex()==0){
            btn.setBackgroundResource(R.drawable.rank_1);
            index.setVisibility(View.GONE);

            btn.setVisibility(View.VISIBLE);
        }else if(storeRankingTen.getIndex()==1){
            btn.setBackgroundResource(R.drawable.rank_2);
            index.setVisibility(View.GONE);

            btn.setVisibility(View.VISIBLE);
        }else if(storeRankingTen.getIndex()==2){
            btn.setBackgroundResource(R.drawable.rank_3);
            index.setVisibility(View.GONE);

            btn.setVisibility(View.VISIBLE);
        }else{
            index.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            index.setText(String.format("%d",storeRankingTen.getIndex()+1));
        }
    }


    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.store_ranking_ten_item;
    }
}
