/*
 * Lists stores by name in employee_item rows; tapping a row shows a short toast with the row's
 * position and the store object's string form.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.StoreList;

public class StoreAdapter extends BaseRecyclerViewAdapter<StoreList> {
    private Context mContext;


    public StoreAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onItemClickListener(View view, int postion, StoreList data) {
        // The text is "position:", the index passed in by the base adapter, a space, then
        // StoreList's toString.
        Toast.makeText(mContext, "position:" + postion + " " + data, Toast.LENGTH_SHORT).show();

    }



    @Override
    protected void bindData(BaseViewHolder holder, int position, StoreList data) {
        holder.setText(R.id.nickname,data.getStoreName());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.employee_item;
    }
}
