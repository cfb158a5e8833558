/*
 * Shows a list of options whose state is a string from getSalesSelect. Tapping a row swaps "0" and
 * "1" and redraws the list, and the tick and text of each row take the colour for that state.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.SalesMan;

public class SalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {
    private Context mContext;
    public SalesManAdapter(Context mContext) {
        super(mContext);
        this.mContext=mContext;
    }


    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.fragment_pay_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, SalesMan salesMan) {
        // Only "0" and "1" are swapped. A row at "2" or any other value is left as it is by a tap.
        if (salesMan.getSalesSelect().equals("0")){
            salesMan.setSalesSelect("1");
        }else if (salesMan.getSalesSelect().equals("1")){
            salesMan.setSalesSelect("0");
        }
        // notifyDataSetChanged rebinds every visible row, so the new state colour appears.
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, SalesMan salesMan) {
        holder.setText(R.id.paytext,salesMan.getSalesText());
        holder.setText(R.id.paystate,"√");
        // States map to colours: "0" to brand colour, "1" to save colour, "2" to wechat content
        // colour. The tick text is always set, so only its colour shows the state.
        if (salesMan.getSalesSelect().equals("0")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.brand_color));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.brand_color));
        }else if (salesMan.getSalesSelect().equals("1")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.save));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.save));
        }else if (salesMan.getSalesSelect().equals("2")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.wechat_cotent));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.wechat_cotent));
        }
    }
}
