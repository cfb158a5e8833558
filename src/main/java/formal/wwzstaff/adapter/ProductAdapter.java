/*
 * Shows coupon rows whose look follows each item's select flag, the string "0" or "1". Each row
 * shows the coupon name and a check mark that is visible and colored only when the item is
 * selected.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Product;

public class ProductAdapter extends BaseRecyclerViewAdapter<Product> {
    private Context mContext;



    public ProductAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onItemClickListener(View view, int postion, Product data) {

    }



    @Override
    protected void bindData(BaseViewHolder holder, int position, Product data) {
        holder.setText(R.id.paytext, data.getCouponsName());
        // The check mark text is set on every bind; the select flag below decides whether it
        // shows.
        holder.setText(R.id.paystate, "√");

        TextView paytext = (TextView) holder.findViewById(R.id.paytext);
        TextView paystate = (TextView) holder.findViewById(R.id.paystate);

        // "0" means unselected: name in brand_color, mark hidden. "1" means selected: name and
        // mark in claim_btn_color, mark visible. getSelect must not be null.
        if (data.getSelect().equals("0")) {
            paytext.setTextColor(mContext.getResources().getColor(R.color.brand_color));
            paystate.setVisibility(View.GONE);
        } else if (data.getSelect().equals("1")) {
            paytext.setTextColor(mContext.getResources().getColor(R.color.claim_btn_color));
            paystate.setTextColor(mContext.getResources().getColor(R.color.claim_btn_color));
            paystate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.product_item;
    }
}
