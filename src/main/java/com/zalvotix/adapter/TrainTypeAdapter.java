/*
 * Lists TrainType entries and marks one as selected. A tap stores its position in selectPosition,
 * which bindData compares against to show or hide the selectview marker. When the inherited
 * onItemClickListener field is null, the tap is also posted over EventBus as a MessageEvent
 * carrying the position.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.TrainType;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class TrainTypeAdapter extends BaseRecyclerViewAdapter<TrainType> {

    private Context mContext;
    private int selectPosition;

    public TrainTypeAdapter(Context context) {
        super(context);
        this.mContext = context;
        // -1 matches no row, so no marker shows until a tap.
        selectPosition = -1;
    }

    @Override
    protected void onItemClickListener(View view, int position, TrainType trainType) {
        selectPosition = position;
        if (onItemClickListener == null) {
            EventBus.getDefault().post(new MessageEvent("trianTypeClick", position + ""));
        }

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, TrainType trainType) {
        holder.setText(R.id.nickname, trainType.getTrainName());
        View view = holder.getView(R.id.selectview);
        if (position == selectPosition) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.train_type_item;
    }
}
