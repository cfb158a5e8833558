/*
 * Lists consumable items with a tick box, showing the name, the single-use amount and the wage.
 * Tapping a row swaps its select flag between "0" and "1" and rebinds the list. The tick image
 * appears only for items that have uses left, are unlimited or have order id "0".
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.SearchConsume;

public class SearchConsumeAdapter extends BaseRecyclerViewAdapter<SearchConsume> {
    private Context mContext;

    public SearchConsumeAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.fragment_product_dialog_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, SearchConsume searchConsume) {
        if (searchConsume.getSelect().equals("0")) {
            searchConsume.setSelect("1");
        } else if (searchConsume.getSelect().equals("1")) {
            searchConsume.setSelect("0");
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, SearchConsume searchConsume) {
        holder.setText(R.id.name, String.format("%s", searchConsume.getName()));
        holder.setText(R.id.no, String.format("%s", searchConsume.getOriginalPrice()));
        // Wage type 1 is shown as a whole percentage, e.g. wages "12.6" becomes "13%". Other types
        // show the wages text as it is.
        if (searchConsume.getWagesType() == 1) {
            holder.setText(R.id.price, String.format("%.0f%%", Float.parseFloat(searchConsume.getWages())));
        } else {
            holder.setText(R.id.price, String.format("%s", searchConsume.getWages()));
        }
        // The labels of the shared row layout are overwritten with fixed text for the single-use
        // amount and the wage.
        TextView textView = (TextView) holder.getView(R.id.notitle);
        textView.setText("单次消耗金额:");
        textView = (TextView) holder.getView(R.id.pricetitle);
        textView.setText("工钱:");
        ImageView imageView = (ImageView) holder.findViewById(R.id.select);
        // Items that fail all three tests get no tick image, yet a tap still toggles their flag.
        if (searchConsume.getTimes() != 0 || searchConsume.getOrUnlimited() || searchConsume.getOrderId().equals("0")) {
            if (searchConsume.getSelect().equals("0")) {
                imageView.setBackgroundResource(R.drawable.check_no_select);
            } else if (searchConsume.getSelect().equals("1")) {
                imageView.setBackgroundResource(R.drawable.check_select);
            }
        }else {
            imageView.setBackgroundResource(0);
        }
    }
}
