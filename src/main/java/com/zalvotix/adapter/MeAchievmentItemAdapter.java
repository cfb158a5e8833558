/*
 * Renders one line per AchievementsItem inside a card's nested list, showing its name, times and
 * fee; MeAchievmentAdapter creates a new instance for each card it binds.
 */
package com.zalvotix.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.AchievementsItem;

import java.util.List;

public class MeAchievmentItemAdapter extends BaseQuickAdapter<AchievementsItem,com.chad.library.adapter.base.BaseViewHolder>{
    public MeAchievmentItemAdapter(Context mContext, List list) {
        super(R.layout.achievements_two_item, list);
        // mContext is the superclass's field, filled from the argument.
        this.mContext=mContext;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, final AchievementsItem achievementsItem) {
        baseViewHolder.setText(R.id.name,achievementsItem.getName());
        baseViewHolder.setText(R.id.times,achievementsItem.getTimes());
        // The fee is shown as given after a ￥ sign, with no number formatting.
        baseViewHolder.setText(R.id.fee,String.format("￥%s",achievementsItem.getFee()));

    }
}
