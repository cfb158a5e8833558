/*
 * Binds one verification record per row: ten labelled text fields, then a bottom bar whose buttons
 * depend on the record. Buttons do not act directly; bill and revoke each post a sticky EventBus
 * MessageEvent tagged "bill" or "cancel" for whichever subscriber handles that tag. The
 * constructor hands the row layout and data list to BaseQuickAdapter, which calls convert for each
 * row shown.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.MeiTuanRecord;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class MeiTuanRecordAdapter extends BaseQuickAdapter<MeiTuanRecord, com.chad.library.adapter.base.BaseViewHolder> {


    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, final MeiTuanRecord item) {

        holder.setText(R.id.storename, String.format("归属门店：%s", item.getStoreName()));
        holder.setText(R.id.prodcutname, String.format("团购商品：%s", item.getTitle()));
        holder.setText(R.id.amount, String.format("核销券数：%s", item.getAmount()));
        holder.setText(R.id.membername, String.format("会员姓名：%s", item.getMemberName()));
        holder.setText(R.id.memberno, String.format("会员号：%s", item.getMemberNo()));
        holder.setText(R.id.orderno, String.format("订单号：%s", item.getOrderNo()));
        holder.setText(R.id.consumeno, String.format("消耗单号：%s", item.getConsumeNo()));
        holder.setText(R.id.person, String.format("核销人：%s", item.getCreator()));
        holder.setText(R.id.time, String.format("核销时间：%s", item.getCreateTime()));
        holder.setText(R.id.status, String.format("状态：%s", item.getStatus()));

        RelativeLayout relativeLayout = holder.getView(R.id.bottomrl);
        TextView bill = holder.getView(R.id.bill);
        TextView revoke = holder.getView(R.id.revoke);

        // getStatus() must be non-null since equals is called on it; a status of 已撤销 hides the
        // whole bottom bar, so neither button can be tapped.
        if (item.getStatus().equals("已撤销")) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            // An empty order number shows the bill button and any other value hides it;
            // getOrderNo() must not be null.
            if (!item.getOrderNo().equals("")) {
                bill.setVisibility(View.GONE);
            } else {
                bill.setVisibility(View.VISIBLE);
            }
        }

        bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sticky posting keeps the last event so a subscriber that registers later still
                // receives it. The payload joins six values with commas in this order:
                // getCustomeId, getMemberNo, getMemberName, getOrganizationId, getStoreName,
                // getmId, e.g. "c1,m9,n,o2,s,42".
                EventBus.getDefault().postSticky(new MessageEvent(
                        "bill",
                        String.format("%s,%s,%s,%s,%s,%s",
                                item.getCustomeId(),
                                item.getMemberNo(),
                                item.getMemberName(),
                                item.getOrganizationId(),
                                item.getStoreName(),
                                item.getmId()
                        )
                ));
            }
        });

        // A plain substring test on the raw result JSON: text containing "BizType":205, with no
        // space after the colon, hides revoke; otherwise revoke shows and posts "cancel" with
        // getmId.
        if (item.getResultJson().contains("\"BizType\":205")) {
            revoke.setVisibility(View.GONE);
        } else {
            revoke.setVisibility(View.VISIBLE);
            revoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBus.getDefault().postSticky(new MessageEvent("cancel", item.getmId()));
                }
            });
        }
    }

    /**
     * The inherited mData and mContext fields are set again after super so they hold exactly these
     * arguments.
     */
    public MeiTuanRecordAdapter(Context mContext, @Nullable List data) {
        super(R.layout.activity_mei_tuan_record_item, data);
        this.mData = data;
        this.mContext = mContext;
    }
}
