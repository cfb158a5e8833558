/*
 * Binds payment records into rows showing pay number, payment method, member avatar and details,
 * time and amount. A cancel state of "4" marks the row as revoked and hides its pay button. Taps
 * on the pay button and the member area are not handled here. They are posted as sticky EventBus
 * messages, carrying the row position or the member id, for another component to act on.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotix.activity.R;
import com.zalvotix.bean.PayDetail;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class CollectionAdapter extends BaseRecyclerViewAdapter<PayDetail> {

    private Context mContext;


    public CollectionAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Whole-row taps do nothing; only the two inner views given listeners in bindData react.
     */
    @Override
    protected void onItemClickListener(View view, int position, PayDetail obj) {

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, final PayDetail obj) {

        holder.setText(R.id.payno, String.format("支付编号：%s", obj.getRealPayNo()));
        holder.setText(R.id.paysource, String.format("收款方式：%s", obj.getUserPayType()));

        TextView cancelOrder = (TextView) holder.getView(R.id.cancelOrder);
        TextView pay = (TextView) holder.getView(R.id.pay);
        if (obj.getCancelOrderState().equals("4")) {
            cancelOrder.setText("(" + "已撤销" + ")");
            pay.setVisibility(View.GONE);
        } else {
            cancelOrder.setText("");
            pay.setVisibility(View.VISIBLE);
        }


        ImageView icon = (ImageView) holder.getView(com.necer.R.id.image);
        // Only icon strings containing "http" are loaded remotely through Glide; anything else
        // gets the default drawable.
        if (obj.getMemberIcon().contains("http")) {
            Glide.with(mContext).load(obj.getMemberIcon()).into(icon);
        } else {
            icon.setImageResource(R.drawable.male_usericon);
        }
        holder.setText(R.id.orderdate, obj.getPayTime());
        holder.setText(R.id.memberno, obj.getMemberNo());
        holder.setText(R.id.nickname, obj.getMemberName());

        holder.setText(R.id.price, String.format("￥%s", obj.getAmount()));


        // A new listener is set on every bind, replacing the one left from the recycled view's
        // previous row, so the posted position is the row now shown.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EventBus.getDefault().postSticky(new MessageEvent("cancelClick", ""+position));
            }
        });

        RelativeLayout memberInfoRL = (RelativeLayout) holder.getView(R.id.memberinforl);
        memberInfoRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EventBus.getDefault().postSticky(new MessageEvent("memberInfoClick", obj.getMemberId()));
            }
        });
    }


    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_collection_item;
    }

}
