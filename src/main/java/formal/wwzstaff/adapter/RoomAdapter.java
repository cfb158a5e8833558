/*
 * Lists rooms by name in employee_item rows, using that layout's nickname text; tapping a row does
 * nothing.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Room;

public class RoomAdapter extends BaseRecyclerViewAdapter<Room> {
    private Context mContext;


    public RoomAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onItemClickListener(View view, int position, Room data) {

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Room data) {
        holder.setText(R.id.nickname, data.getRoomName());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        // StoreAdapter and TimeLengthAdapter use this layout too, so all three bind the nickname
        // view id.
        return R.layout.employee_item;
    }
}
