/*
 * Binds Achievements records into cards with the member's avatar, name, number and level, the
 * order number and time, the total amount, and a nested list of item lines. Each bind builds a
 * fresh LinearLayoutManager and MeAchievmentItemAdapter for the card's inner RecyclerView from the
 * record's item list. Tapping the member area posts a userClick MessageEvent carrying the member
 * id on the default EventBus, leaving the response to its subscribers.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Achievements;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class MeAchievmentAdapter extends BaseQuickAdapter<Achievements,com.chad.library.adapter.base.BaseViewHolder> {
    private Context mContext;

    public MeAchievmentAdapter(Context mContext, @Nullable List mData) {
        super(R.layout.achievements_item, mData);
        this.mData = mData;
        this.mContext=mContext;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, final Achievements achievements) {
        ImageView imageView=(ImageView)baseViewHolder.getView(com.necer.R.id.image);
        // A null face image, or one without http, shows the generic avatar drawable.
        if(achievements.getFaceImage()!=null && achievements.getFaceImage().contains("http")){
            Picasso.with(mContext).load(achievements.getFaceImage()).into(imageView);
        }else{
            imageView.setImageResource(R.drawable.usericon);
        }

        baseViewHolder.setText(R.id.nickname,achievements.getMemberName());
        baseViewHolder.setText(R.id.memberno,achievements.getMemberNO());
        baseViewHolder.setText(R.id.memberstate,achievements.getMemberLevel());
        // Order number and time are joined by a slash, so order 1001 at 10:30 gives 1001/10:30.
        baseViewHolder.setText(R.id.date,String.format("%s/%s",achievements.getOrderNo(),achievements.getTime()));
        // The amount string is parsed as a float and printed in its default form, so 88 shows as
        // ￥88.0; a non-numeric amount makes parseFloat throw.
        baseViewHolder.setText(R.id.fee,String.format("￥%s",Float.parseFloat(achievements.getAmount())));

        RecyclerView list = (RecyclerView)baseViewHolder.getView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        // A new inner adapter is created on every bind, so the nested list shows the items of the
        // record currently bound to this card.
        MeAchievmentItemAdapter adapter = new MeAchievmentItemAdapter(mContext, achievements.getItem());
        list.setAdapter(adapter);

        RelativeLayout userRl = (RelativeLayout)baseViewHolder.getView(R.id.userrl);
        // achievements is final so the listener captures the record bound to this card.
        userRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("userClick",achievements.getMemberId()));
            }
        });

    }
}
