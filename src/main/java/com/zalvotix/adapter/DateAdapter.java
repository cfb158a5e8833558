/*
 * Shows each date-filter label string in the nickname view of date_item; a tap only shows a toast
 * with its position and text, and the base adapter drives layout, binding and clicks.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;

/**
 * 销售员-销售、收藏、收货top10的时间筛选
 */
public class DateAdapter extends BaseRecyclerViewAdapter<String> {

	private Context mContext;

	public DateAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View v, int position, String s) {
		Toast.makeText(mContext, "position:" + position + " " + s, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, String itemData) {
		holder.setText(R.id.nickname, itemData);
	}

	@Override
	protected int inflaterItemLayout(int viewType) {
		return R.layout.date_item;
	}

}
