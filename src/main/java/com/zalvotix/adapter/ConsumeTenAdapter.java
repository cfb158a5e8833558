/*
 * Renders one row of a top-ten consumption ranking: a name, a person count, the fee rounded to
 * whole units after a "￥" sign, and a progress bar. Index 0, 1 and 2 show medal images and hide
 * the numeric rank. Every later index hides the image and shows its one-based rank as text.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.CustomerTen;

/**
 * 消费排行十榜
 */

public class ConsumeTenAdapter extends BaseRecyclerViewAdapter<CustomerTen> {


    public ConsumeTenAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, CustomerTen item) {
        holder.setText(R.id.sourcename,item.getName());
        // Appends the people suffix to the count, e.g. 12 becomes "12人". A count of zero or less
        // hides the view with INVISIBLE, which keeps its space in the layout.
        holder.setText(R.id.personnum,String.format("%s人",item.getCount()));
        // Math.round of a double returns a long, which %d accepts. For example, a fee of "1234.5"
        // is shown as "￥1235".
        holder.setText(R.id.price,String.format("￥%d",Math.round(Double.parseDouble(item.getFee()))));
        ProgressBar progressBar = (ProgressBar)holder.getView(R.id.bar);
        // The fee is truncated toward zero, then progress is fec*100/allCount using integer
        // division. For example, a fee of 450.9 with an allCount of 900 gives 450*100/900 = 50.
        // When allCount is zero or less, the progress bar is not set at all, which avoids dividing
        // by zero.
        int fec = (int)Float.parseFloat(item.getFee());
        if(item.getAllCount() > 0 )
            progressBar.setProgress(fec*100/item.getAllCount());

        TextView personNum = (TextView)holder.getView(R.id.personnum);
        if(item.getCount() > 0 )
            personNum.setVisibility(View.VISIBLE);
        else personNum.setVisibility(View.INVISIBLE);
        ImageView imageView = (ImageView)holder.getView(com.necer.R.id.image);
        TextView textView = (TextView)holder.getView(R.id.index);
        // Every branch sets the visibility of both the image and the index text, because rows are
        // recycled and a medal row can be reused for a lower rank.
        if(item.getIndex() == 0 ){
            imageView.setImageResource(R.drawable.consume_one);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else if(item.getIndex() == 1 ){
            imageView.setImageResource(R.drawable.consume_two);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else if(item.getIndex() == 2 ){
            imageView.setImageResource(R.drawable.consume_three);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The displayed rank is one-based, so index 3 shows "4".
            textView.setText(String.format("%d",(item.getIndex()+1)));
        }
    }

    @Override
    protected void onItemClickListener(View v, int position, CustomerTen item) {

    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.activity_consume_ten_item;
    }
}
