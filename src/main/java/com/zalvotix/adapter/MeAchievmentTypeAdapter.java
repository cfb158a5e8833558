/*
 * Shows achievement type tabs with an indicator under the tab at selectPosition, which starts at
 * the first tab. A click stores the new position and posts an achievementTypeClick MessageEvent
 * with that position as a string on the default EventBus.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.AchievmentType;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class MeAchievmentTypeAdapter extends BaseRecyclerViewAdapter<AchievmentType>{

    private Context mContext;
    private int selectPosition;

    public MeAchievmentTypeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        selectPosition = 0;
    }


    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.achievements_type_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, final AchievmentType data) {
        holder.setText(R.id.nickname, data.getText());
        View view = holder.getView(R.id.selectview);
        // Only the row whose position equals selectPosition shows the indicator; every other row
        // hides it.
        if(position==selectPosition){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClickListener(View view, int position, AchievmentType data) {
        // This method does not refresh the rows itself, so the indicator moves only when the rows
        // are bound again.
        selectPosition=position;
        EventBus.getDefault().post(new MessageEvent("achievementTypeClick",position+""));
    }
}
