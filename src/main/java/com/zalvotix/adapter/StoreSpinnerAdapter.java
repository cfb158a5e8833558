/*
 * Lists LogSpinner items in rows of the store_item layout through BaseRecyclerViewAdapter. Each
 * row shows the item's spinner text in the nickname field, and a tap shows a toast with the
 * position and the item's string form.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.LogSpinner;

/**
 * StoreRecycleView适配器
 */
public class StoreSpinnerAdapter extends BaseRecyclerViewAdapter<LogSpinner> {

    private Context mContext;

    public StoreSpinnerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, LogSpinner logSpinner) {
        Toast.makeText(mContext, "position:" + position + " " + logSpinner, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, LogSpinner logSpinner) {
        // The nickname id is looked up in the store_item layout returned by inflaterItemLayout.
        holder.setText(R.id.nickname,logSpinner.getSpinnerText());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.store_item;
    }
}
