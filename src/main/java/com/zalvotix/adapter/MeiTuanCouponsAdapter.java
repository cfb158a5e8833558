/*
 * Lists coupon items with a check icon, a title, an amount picker and an available-count label.
 * The item's select flag, 0 or 1, picks the check icon and is flipped by a click, after which
 * every row is rebound. Picker changes are written back into the item's selectCount, so rebinding
 * restores the chosen amount.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.MeiTuanItem;
import com.zalvotix.tool.AmountView;

public class MeiTuanCouponsAdapter extends BaseRecyclerViewAdapter<MeiTuanItem>{
    public MeiTuanCouponsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, final MeiTuanItem meiTuanItem) {
        ImageView select = (ImageView) holder.getView(R.id.select);
        // Only the flags 0 and 1 pick an icon; other values leave the background unchanged.
        if(meiTuanItem.getSelect().equals("0")){
            select.setBackgroundResource(R.drawable.check_no_select);
        }else if(meiTuanItem.getSelect().equals("1")){
            select.setBackgroundResource(R.drawable.check_select);
        }

        holder.setText(com.necer.R.id.title,meiTuanItem.getName());
        AmountView amountView = (AmountView)holder.getView(R.id.amount);
        // The item's count string must parse as an int or parseInt throws; the picker then gets
        // the current selection and a minimum of 1.
        amountView.setGoods_storage(Integer.parseInt(meiTuanItem.getCount()));
        amountView.setBillProductCount(meiTuanItem.getSelectCount());
        amountView.setMinAmount(1);
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // The amount is stored as a string on the item itself, so it survives the rebind
                // that a click triggers.
                meiTuanItem.setSelectCount(String.format("%s",amount));
            }
        });


        TextView use = (TextView)holder.getView(R.id.use);
        // The label puts the raw count text into the 可用%s张 template.
        use.setText(String.format("可用%s张",meiTuanItem.getCount()));
    }

    @Override
    protected void onItemClickListener(View view, int position, MeiTuanItem meiTuanItem) {
        // A flag other than 0 or 1 is left as it is, so clicking such an item changes nothing
        // before the refresh.
        if(meiTuanItem.getSelect().equals("0")){
            meiTuanItem.setSelect("1");
        }else if(meiTuanItem.getSelect().equals("1")){
            meiTuanItem.setSelect("0");
        }

        notifyDataSetChanged();
    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.activity_meituan_coupons_items;
    }


}
