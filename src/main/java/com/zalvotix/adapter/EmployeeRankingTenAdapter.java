/*
 * Binds a ranking list of StoreRankingTen rows: the name, the fee text, a progress bar for the fee
 * as a share of the all-count, and a rank badge. Taps do nothing, and the base adapter supplies
 * the layout through inflaterItemLayout and calls bindData for each row.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.StoreRankingTen;

/**
 * 员工的门店升降级的排名
 */
public class EmployeeRankingTenAdapter extends BaseRecyclerViewAdapter<StoreRankingTen> {

	private Context mContext;

	public EmployeeRankingTenAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View v, int position, StoreRankingTen storeRankingTen) {
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, StoreRankingTen itemData) {
		holder.setText(R.id.sourcename, itemData.getName());
		holder.setText(R.id.price, itemData.getFee());
		ProgressBar bar = holder.getView(R.id.bar);
		//设置进度条的progress
		if (itemData.getAllCount() > 0){
			// Progress is rounded up, so a fee of 12.3 against an all-count of 50 gives 24.6 and
			// shows 25; when the all-count is zero or less the bar is left alone and keeps
			// whatever progress the recycled view last had.
			double a = Double.parseDouble(itemData.getFee());
			double b = 100*a/itemData.getAllCount();
			bar.setProgress((int)Math.ceil(b));
		}

		Button btn = holder.getView(R.id.btn);
		TextView index = holder.getView(R.id.index);
		// The first three positions show an image badge, rank_1 to rank_3, with no text; later
		// positions show the one-based number, so index 4 displays 5.
		if (itemData.getIndex() == 0){
			btn.setBackgroundResource(R.drawable.rank_1);
			index.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else if (itemData.getIndex() == 1){
			btn.setBackgroundResource(R.drawable.rank_2);
			index.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else if (itemData.getIndex() == 2){
			btn.setBackgroundResource(R.drawable.rank_3);
			index.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}else {
			index.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			index.setText(String.format("%d", itemData.getIndex()+1));
		}

	}

	@Override
	protected int inflaterItemLayout(int viewType) {
			return R.layout.employee_ranking_ten_item;

	}

}
