/*
 * Lists Adviser entries by name in the shared employee item layout, and on tap shows a short toast
 * with the position and the item's string form.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Adviser;

public class AdvFirstAdapter extends BaseRecyclerViewAdapter<Adviser> {

	private Context mContext;

	public AdvFirstAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View view, int position, Adviser obj) {
		// Positions are zero-based, so tapping the third row shows "position:2 " followed by the
		// item's toString text.
		Toast.makeText(mContext, "position:" + position + " " + obj, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Adviser obj) {
		holder.setText(R.id.nickname, obj.getaName());
	}

	@Override
	protected int inflaterItemLayout(int viewType){
		return R.layout.employee_item;
	}
}
