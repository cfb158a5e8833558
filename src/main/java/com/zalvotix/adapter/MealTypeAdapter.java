/*
 * Shows meal type tabs with an indicator under the selected one, starting at index 0. The
 * constructor posts a sticky mealClick event for index 0 so a subscriber that registers later
 * still learns the initial tab. Each click stores the position and posts a plain mealClick event
 * with it as a string.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class MealTypeAdapter extends BaseRecyclerViewAdapter<String> {

    private int selectPosition;

    public MealTypeAdapter(Context context) {
        super(context);
        selectPosition=0;
        EventBus.getDefault().postSticky(new MessageEvent("mealClick",0+""));
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String s) {
        holder.setText(R.id.nickname, s);
        View view = holder.getView(R.id.selectview);
        if(position==selectPosition){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClickListener(View view, int position, String data) {
        // Rows are not refreshed here, so the indicator moves only on the next bind.
        selectPosition=position;
        EventBus.getDefault().post(new MessageEvent("mealClick",position+""));
    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.train_type_item;
    }
}
