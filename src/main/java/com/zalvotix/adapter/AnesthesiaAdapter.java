/*
 * Shows each Anesthesia entry's name in one text view of the shared employee item layout; row taps
 * are ignored and viewType has no effect on the layout.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Anesthesia;

public class AnesthesiaAdapter extends BaseRecyclerViewAdapter<Anesthesia> {
	public AnesthesiaAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onItemClickListener(View view, int position, Anesthesia obj) {

	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Anesthesia obj) {
		holder.setText(R.id.nickname, obj.getAnesthesiaName());
	}

	@Override
	protected int inflaterItemLayout(int viewType) {
		return R.layout.employee_item;
	}
}
