/*
 * Lists StoreList items in rows of the employee_item layout through BaseRecyclerViewAdapter. That
 * base calls inflaterItemLayout for the row view, bindData to show each store's name in the
 * nickname field, and onItemClickListener on a tap.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.StoreList;

public class StoreAdapter extends BaseRecyclerViewAdapter<StoreList> {

    private Context mContext;

    public StoreAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, StoreList storeList) {
        // Shows the tapped position and the item's string form in a short toast.
        Toast.makeText(mContext, "position:" + position + " " + storeList, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, StoreList storeList) {
        holder.setText(R.id.nickname,storeList.getStoreName());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.employee_item;
    }
}
