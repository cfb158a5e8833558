/*
 * Lists Beautician names in the shared employee item layout and, on tap, shows a short toast with
 * the zero-based position and the item's string form.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Beautician;

public class BeaFirstAdapter extends BaseRecyclerViewAdapter<Beautician>{

	private Context mContext;

	public BeaFirstAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View view, int position, Beautician obj) {
		// The toast text is built per tap, e.g. the fifth row gives "position:4 " plus the item's
		// toString text.
		Toast.makeText(mContext,"position:"+position+" "+obj,Toast.LENGTH_SHORT).show();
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
