/*
 * Shows a list of strings by binding each one into the nickname view of an employee_item row,
 * through hooks that BaseRecyclerViewAdapter overrides.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;

public class TwoLevelSourceTypetAdapter extends BaseRecyclerViewAdapter<String> {
    private Context mContext;

    public TwoLevelSourceTypetAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Item clicks are ignored.
     */
    @Override
    protected void onItemClickListener(View v, int position, String item) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, String item) {
        holder.setText(R.id.nickname, item);
    }

    /**
     * Returns the same layout for every position, so all rows look alike.
     */
    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.employee_item;
    }
}
