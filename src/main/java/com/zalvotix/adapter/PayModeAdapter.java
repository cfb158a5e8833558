/*
 * Shows payment modes as selectable rows, each with the mode text and a check mark. The check
 * mark's visibility and color follow the mode's paySelect string, and a tap toggles that string
 * before the whole list is redrawn. The selection state lives in the PayMode objects themselves,
 * so it survives rebinding.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.PayMode;

public class PayModeAdapter extends BaseRecyclerViewAdapter<PayMode> {

    private Context mContext;

    public PayModeAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, PayMode mData) {

        holder.setText(R.id.paytext, mData.getPayText());
        holder.setText(R.id.paystate, "√");

        TextView payText = (TextView) holder.findViewById(R.id.paytext);
        TextView payState = (TextView) holder.findViewById(R.id.paystate);

        // "0" means unselected, with the brand color and the check hidden; "1" and "2" show the
        // check in two different colors; any other value changes neither color nor visibility.
        if (mData.getPaySelect().equals("0")) {
            payText.setTextColor(mContext.getResources().getColor(R.color.brand_color));
            payState.setVisibility(View.GONE);
        } else if (mData.getPaySelect().equals("1")) {
            payText.setTextColor(mContext.getResources().getColor(R.color.save));
            payState.setTextColor(mContext.getResources().getColor(R.color.save));
            payState.setVisibility(View.VISIBLE);
        } else if (mData.getPaySelect().equals("2")) {
            payText.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
            payState.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
            payState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onItemClickListener(View view, int position, PayMode mData) {
        // Only "0" and "1" toggle, so a row in state "2" stays unchanged when clicked;
        // notifyDataSetChanged then rebinds every row so the new colors appear.
        if (mData.getPaySelect().equals("0")) {
            mData.setPaySelect("1");
        } else if (mData.getPaySelect().equals("1")) {
            mData.setPaySelect("0");
        }
        notifyDataSetChanged();
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_pay_item;
    }

}
