/*
 * Lists Beautician entries by name in the shared employee item layout with no tap handling;
 * BeaFirstAdapter binds the same way but adds a toast on tap.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Beautician;

public class BeaAdapter extends BaseRecyclerViewAdapter<Beautician>{

	private Context mContext;

	public BeaAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View view, int position, Beautician obj) {
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Beautician obj) {
		holder.setText(R.id.nickname,obj.getbName());
	}

	@Override
	protected int inflaterItemLayout(int viewType){
		return R.layout.employee_item;
	}
}
