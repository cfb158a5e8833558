/*
 * Binds each CustomerTen row of a top-ten list: the name, the head count with a 人 suffix, the fee
 * rounded to a whole number, a progress bar for the row's share of the total count, and a rank
 * badge. The base adapter asks inflaterItemLayout for the row layout, calls bindData for each row,
 * and calls onItemClickListener on taps, which only shows a toast with the position and item.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.CustomerTen;

/**
 * 销售、收藏、收货Top10
 */
public class CustomerTenAdapter extends BaseRecyclerViewAdapter<CustomerTen> {

	private Context mContext;

	public CustomerTenAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View v, int position, CustomerTen t) {
		Toast.makeText(mContext, "position:" + position + " " + t, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, CustomerTen itemData) {
		holder.setText(R.id.sourcename, itemData.getName());
		holder.setText(R.id.personnum, String.format("%s人", itemData.getCount()));
		// The fee arrives as a string, is parsed as a double and is rounded half up, so "12.5"
		// shows as 13; a non-numeric fee throws NumberFormatException.
		holder.setText(R.id.price, String.format("%d", Math.round(Double.parseDouble(itemData.getFee()))));
		ProgressBar bar = holder.getView(R.id.bar);
		//设置进度条的progress
		int ctp = (itemData.getCount() * 100) / itemData.getAllCount();
		// ctp uses integer division, so a count of 3 out of 7 gives 300/7 = 42; an all-count of
		// zero throws ArithmeticException.
		bar.setProgress(ctp);


		Button btn = holder.getView(R.id.btn);
		TextView index = holder.getView(R.id.index);
		// Indexes 0 to 2 show the button badge with its own background and the one-based rank 1 to
		// 3, and hide the plain text index.
		if (itemData.getIndex() == 0){
			btn.setBackgroundResource(R.drawable.customer_two);
			btn.setText("1");
			index.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else if (itemData.getIndex() == 1){
			btn.setBackgroundResource(R.drawable.customer_three);
			btn.setText("2");
			index.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else if (itemData.getIndex() == 2){
			btn.setBackgroundResource(R.drawable.customer_one);
			btn.setText("3");
			index.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else {
			// Any other index shows the plain one-based rank, so index 3 displays 4; every branch
			// sets both visibilities because a recycled row view keeps its earlier state.
			index.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			index.setText(String.format("%d", itemData.getIndex()+1));
		}

	}

	@Override
	protected int inflaterItemLayout(int viewType) {
			return R.layout.activity_customer_ten_item;
	}

}
