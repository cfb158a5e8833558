/*
 * Binds product rows, each with an AmountView counter whose stock and current take are read from
 * the Nursing item. Counter changes are written back to the take count of the item, so the list
 * data holds the chosen quantities.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Nursing;
import com.zalvotix.tool.AmountView;

public class SalesProductAdapter extends BaseRecyclerViewAdapter<Nursing> {

    public SalesProductAdapter(Context context) {
        super(context);
    }


    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.fragment_sale_product_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, Nursing nursing) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, final Nursing nursing) {
        holder.setText(R.id.sourcename,nursing.getSourceName());
        AmountView memberamount=(AmountView)holder.getView(R.id.memberamount);
        // Rows are recycled, so a text watcher from an earlier bind is kept in the view's tag
        // under this id and removed first. Otherwise the old watcher would stay attached alongside
        // the new one.
        if (memberamount.getTag(R.id.memberamount)!=null&&memberamount.getTag(R.id.memberamount) instanceof TextWatcher){
            memberamount.removeTextWatcher((TextWatcher) memberamount.getTag(R.id.memberamount));
        }
        // The amount and take count are strings parsed with Integer.parseInt, which throws
        // NumberFormatException on non-numeric text.
        memberamount.setGoods_storage(Integer.parseInt(nursing.getAmount()));
        memberamount.setAmount(Integer.parseInt(nursing.getMemberTakeNum()));
        memberamount.setBillProductCount(nursing.getMemberTakeNum());
        memberamount.setMinAmount(0);
        // The value returned when the text listener is set is kept in the tag, so the next bind
        // can remove it.
        memberamount.setTag(R.id.memberamount,memberamount.setTextChangeListener());
        memberamount.setBtnEnable(true);
        memberamount.setProductCountBg(com.luck.picture.lib.R.color.white);
        memberamount.setBillProductColor(R.color.brand_color);
        memberamount.setBtnDecreaseBg(com.luck.picture.lib.R.color.white);
        memberamount.setBtnIncreaseBg(com.luck.picture.lib.R.color.white);
        memberamount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                        // The item is written only when the number differs, e.g. amount 3 against
                        // a stored "3" leaves the item alone.
                        if (!String.valueOf(amount).equals(nursing.getMemberTakeNum())){
                            nursing.setMemberTakeNum(String.format("%s",amount));
                        }
            }
        });
    }
}
