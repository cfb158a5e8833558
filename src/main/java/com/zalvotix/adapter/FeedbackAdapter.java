/*
 * Binds the user's complaint list: the name, phone, creation time and device type, plus a status
 * badge chosen from the status code. Taps are ignored, and the base adapter supplies the layout
 * and the binding for each row.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Feedback;

/**
 * 我的投诉
 */
public class FeedbackAdapter extends BaseRecyclerViewAdapter<Feedback> {

	public FeedbackAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onItemClickListener(View v, int position, Feedback projectRole) {
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Feedback itemData) {
		holder.setText(R.id.name, itemData.getName());
		holder.setText(R.id.phone, itemData.getPhone());
		holder.setText(R.id.time, itemData.getCreateTimeStr());

		//设置设备类型
		holder.setText(R.id.type, itemData.getDeviceType());

		final Button waitbtn = holder.getView(R.id.waitbtn);
		final Button finishbtn = holder.getView(R.id.finishbtn);

		// The status is a string code: "1" shows the waiting button labelled 待处理, "3" shows the
		// same button labelled 处理中, and "5" swaps to the finished button. The codes are exclusive,
		// so at most one of these separate ifs runs; any other code leaves both buttons as the
		// recycled view had them.
		if (itemData.getStatusName().equals("1")){
			waitbtn.setVisibility(View.VISIBLE);
			finishbtn.setVisibility(View.GONE);
			waitbtn.setText("待处理");
		}if (itemData.getStatusName().equals("3")){
			waitbtn.setVisibility(View.VISIBLE);
			finishbtn.setVisibility(View.GONE);
			waitbtn.setText("处理中");
		}if (itemData.getStatusName().equals("5")){
			waitbtn.setVisibility(View.GONE);
			finishbtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int inflaterItemLayout(int viewType) {
			return R.layout.activity_feedback_item;
	}

}
