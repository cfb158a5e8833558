/*
 * Lists ProcessAuditSpinner entries in the shared employee item layout, writing each entry's
 * spinner text into the nickname view; taps do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.ProcessAuditSpinner;

public class AuditAdapter extends BaseRecyclerViewAdapter<ProcessAuditSpinner>{

	private Context mContext;

	public AuditAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View view, int position, ProcessAuditSpinner obj) {
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, ProcessAuditSpinner obj) {
		// The nickname view is reused for audit text, so a change to employee_item affects this
		// list too.
		holder.setText(R.id.nickname,obj.getSpinnerText());
	}

	@Override
	protected int inflaterItemLayout(int viewType){
		return R.layout.employee_item;
	}
}
