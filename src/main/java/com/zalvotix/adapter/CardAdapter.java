/*
 * Shows selectable card products with their stored-value and gift amounts, toggling a selection
 * flag on tap. Selection lives in each Card's cardSelect string ("0" or "1"), so bindData reads it
 * back to pick the check icon and the state survives view recycling.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Card;

public class CardAdapter extends BaseRecyclerViewAdapter<Card> {
    public CardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemClickListener(View view, int position, Card obj) {
        // A tap flips "0" to "1" and back; any other value is left as is, and the full refresh
        // redraws every row's icon.
        if (obj.getCardSelect().equals("0")) {
            obj.setCardSelect("1");
        } else if (obj.getCardSelect().equals("1")) {
            obj.setCardSelect("0");
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Card obj) {
        holder.setText(R.id.name, String.format("%s", obj.getProductName()));
        holder.setText(R.id.price, String.format("储值金额:%s", obj.getAmount()));
        holder.setText(R.id.value, String.format("赠送金额：%s", obj.getGiftAmount()));

        ImageView select = (ImageView) holder.findViewById(R.id.select);
        // Both states set the background explicitly because a recycled view keeps the previous
        // row's icon.
        if (obj.getCardSelect().equals("0")) {
            select.setBackgroundResource(R.drawable.check_no_select);
        } else if (obj.getCardSelect().equals("1")) {
            select.setBackgroundResource(R.drawable.check_select);
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_card_dialog_item;
    }
}
