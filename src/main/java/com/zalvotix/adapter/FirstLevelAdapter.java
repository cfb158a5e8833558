/*
 * Shows a list of TrainType entries as title rows, each displaying only the entry's train name;
 * item clicks do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.TrainType;

public class FirstLevelAdapter extends  BaseRecyclerViewAdapter<TrainType>{

    private Context mContext;

    public FirstLevelAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }


    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.fragment_new_train_title;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, final TrainType data) {
        // Only the train name is bound; the entry's other fields are not shown.
        holder.setText(R.id.nickname, data.getTrainName());
    }

    @Override
    protected void onItemClickListener(View view, int position, TrainType data) {

    }
}
