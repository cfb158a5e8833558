/*
 * Shows TrainType names as search tags, giving each bound row a text color picked at random; item
 * clicks do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.necer.R;
import com.zalvotix.bean.TrainType;

import java.util.Random;

public class InterestedAdapter extends BaseRecyclerViewAdapter<TrainType>{

    public InterestedAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, final TrainType data) {
        holder.setText(R.id.title, data.getTrainName());
        // A new Random is made on each bind, so a row's color changes whenever it is bound again,
        // for example after scrolling back.
        Random random = new Random();
        // random opaque color
        int color = random.nextInt(0xffffff) | 0xff000000;
        TextView  tv =  (TextView)holder.getView(R.id.title);
        tv.setTextColor(color);

    }

    @Override
    protected int inflaterItemLayout(int position) {
        return com.zalvotix.activity.R.layout.interested_search_item;
    }

    @Override
    protected void onItemClickListener(View view, int position, TrainType data) {

    }

}
