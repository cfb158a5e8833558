/*
 * Binds receivable order rows in a RecyclerView list: order number, date, member avatar, sex icon,
 * member details, total fee and phone. Taps on the order number, the member area and the pay
 * button do nothing locally. Each tap posts a sticky EventBus MessageEvent with a tag and an id or
 * position, and a subscriber to that tag does the work.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Receivables;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class ReceivablesAdapter extends BaseRecyclerViewAdapter<Receivables> {
    private Context mContext;

    public ReceivablesAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.receivables_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, Receivables receivables) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final Receivables receivables) {
        holder.setText(R.id.orderno,receivables.getOrderNumber());
        holder.setText(R.id.orderdate,receivables.getOrderTime());
        ImageView image=(ImageView)holder.getView(com.necer.R.id.image);
        // A face image value containing "http" is loaded from the network. Otherwise a default
        // avatar is chosen by sex, and any sex value other than the one tested gets the female
        // drawable.
        if (receivables.getFaceImage().contains("http")){
            Glide.with(mContext).load(receivables.getFaceImage()).into(image);
        }else {
            if (receivables.getSex().equals("男")){
                image.setImageResource(R.drawable.male_usericon);
            }else {
                image.setImageResource(R.drawable.fmale_icon);
            }
        }
        ImageView sex=(ImageView)holder.getView(R.id.sex);
        if (receivables.getSex().equals("男")){
            sex.setBackgroundResource(R.drawable.male);
        }else {
            sex.setBackgroundResource(R.drawable.fmale);
        }
        holder.setText(R.id.nickname,receivables.getMemberName());
        holder.setText(R.id.memberstate,receivables.getMemberTypeName());
        holder.setText(R.id.memberno,receivables.getMemberNo());
        // The fee is shown after a yuan sign, e.g. a total of "128.00" displays as "￥128.00".
        holder.setText(R.id.price,String.format("￥%s",receivables.getFeeTotal()));
        holder.setText(R.id.phone,receivables.getPhone());
        TextView orderno=(TextView)holder.getView(R.id.orderno);
        orderno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("orderNoClick",receivables.getOrderId()));
            }
        });
        RelativeLayout memberinforl=(RelativeLayout)holder.getView(R.id.memberinforl);
        memberinforl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("memberInfoClick",receivables.getMemberId()));
            }
        });
        TextView pay=(TextView)holder.getView(R.id.pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is sent as a string, so row 4 posts "4", and the receiver must map
                // it back to the list.
                EventBus.getDefault().postSticky(new MessageEvent("payClick",position+""));
            }
        });
    }
}
