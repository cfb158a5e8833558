/*
 * Shows a list of rooms by name and ignores taps on a row.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Room;

public class RoomAdapter extends BaseRecyclerViewAdapter<Room> {
    private Context mContext;

    public RoomAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected int inflaterItemLayout(int i) {
        // The row layout is the employee item layout, and only its nickname view is filled, with
        // the room name.
        return R.layout.employee_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, Room room) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Room room) {
        holder.setText(R.id.nickname,room.getRoomName());
    }
}
