/*
 * Renders Account transfer records as rows, filling each row's text views from one Account;
 * tapping a row does nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Account;

public class AccountAdapter extends BaseRecyclerViewAdapter<Account> {
	private Context mContext;

	public AccountAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View view, int position, Account obj) {

	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Account obj) {
		// Each party line is name and mobile phone joined by a slash after the label, e.g. name A
		// and phone 123 give "A/123".
		holder.setText(R.id.fromInfo, String.format("转赠人：%s/%s", obj.getFromAccountName(), obj.getFromMobilePhone()));
		holder.setText(R.id.recharge, String.format("充值钱包转赠金额:%s", obj.getRealAmount()));
		holder.setText(R.id.wallet, String.format("赠送钱包转赠金额:%s", obj.getVirtualAmount()));
		holder.setText(R.id.toInfo, String.format("受赠人：%s/%s", obj.getToAccountName(), obj.getToMobilePhone()));
		holder.setText(R.id.date, obj.getTime());
	}

	@Override
	protected int inflaterItemLayout(int viewType) {
		// viewType is ignored, so every row uses the same layout.
		return R.layout.activity_signature_account_item;
	}
}
