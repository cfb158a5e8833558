/*
 * Shows billable products in a list where tapping a row toggles its selection flag between "0" and
 * "1". Each toggle posts a sticky EventBus message carrying the row position, so a subscriber that
 * registers later still receives the latest one. Rows whose enable-order text is non-empty cannot
 * be toggled; that text is shown as a toast instead. Binding computes the displayed price, swaps
 * the checkbox drawable by the flag, chooses between two layouts by discount source, and shows a
 * spec section only for type "2".
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.BillProduct;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class BillProductAdapter extends BaseRecyclerViewAdapter<BillProduct> {
    private Context mContext;

    public BillProductAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, BillProduct obj) {
        // A non-empty value blocks selection and doubles as the message shown to the user.
        if (!obj.getEnableOrder().equals("")) {
            Toast.makeText(mContext, obj.getEnableOrder(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (obj.getProductSelect().equals("0")) {
            obj.setProductSelect("1");
            EventBus.getDefault().postSticky(new MessageEvent("billProductSelect", "" + position));
        } else if (obj.getProductSelect().equals("1")) {
            obj.setProductSelect("0");
            EventBus.getDefault().postSticky(new MessageEvent("billProductRemove", "" + position));
        }
        // Rebinds all rows so the checkbox drawable reflects the flag just changed on the bean.
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, BillProduct obj) {
        holder.setText(R.id.no, String.format("" + obj.getNo()));
        holder.setText(R.id.name, String.format("%s", obj.getName()));

        float price = 0;
        // Times paid scales the unit price, with zero treated as one: times "3" and price "2.50"
        // show 7.50, while times "0" shows 2.50.
        if (Integer.parseInt(obj.getTimesOfPaied()) == 0) {
            price = Float.parseFloat(obj.getPrice());
        } else {
            price = Integer.parseInt(obj.getTimesOfPaied()) * Float.parseFloat(obj.getPrice());
        }
        holder.setText(R.id.price, String.format("  %.2f", price));

        ImageView select = (ImageView) holder.findViewById(R.id.select);
        if (obj.getProductSelect().equals("0")) {
            select.setBackgroundResource(R.drawable.check_no_select);
        } else if (obj.getProductSelect().equals("1")) {
            select.setBackgroundResource(R.drawable.check_select);
        }

        //处理折扣力度的显示
        RelativeLayout selectstr = (RelativeLayout) holder.findViewById(R.id.selectstrrl);
        RelativeLayout selectimage = (RelativeLayout) holder.findViewById(R.id.selectimagerl);
        if (obj.isSourceFromDiscountStrength()) {
            selectstr.setVisibility(View.VISIBLE);
            selectimage.setVisibility(View.GONE);
        } else {
            selectstr.setVisibility(View.GONE);
            selectimage.setVisibility(View.VISIBLE);
        }

        LinearLayout spec = (LinearLayout) holder.getView(R.id.specli);
        if(obj.getType().equals("2")){
            spec.setVisibility(View.VISIBLE);
            // A null spec is replaced on the bean itself, so format prints an empty string rather
            // than "null".
            if(obj.getSpec() == null){
                obj.setSpec("");
            }
            holder.setText(R.id.spec,String.format("%s",obj.getSpec()));
        } else {
            spec.setVisibility(View.GONE);
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_product_dialog_item;
    }
}
