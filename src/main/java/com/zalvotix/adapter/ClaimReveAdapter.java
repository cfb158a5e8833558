/*
 * Binds reservation claim records into cards showing the member photo, member details and
 * reservation info, with a confirm button for unclaimed ones. Confirming posts a sticky EventBus
 * event rather than handling the claim here. A staffLogin preference switches two labels to
 * medical wording after the defaults are set.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.bean.ClaimReve;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class ClaimReveAdapter extends BaseRecyclerViewAdapter<ClaimReve> {
    private Context mContext;

    public ClaimReveAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, ClaimReve obj) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, ClaimReve obj) {
        holder.setText(R.id.reveno, obj.getNo());
        holder.setText(R.id.revestate, obj.getStateName());
        ImageView icon = (ImageView) holder.getView(com.necer.R.id.image);
        // Only image values containing "http" are loaded with Picasso; anything else falls back to
        // the bundled default user icon.
        if (obj.getMemberFaceImage().contains("http")) {
            Picasso.with(mContext).load(obj.getMemberFaceImage()).into(icon);
        } else {
            icon.setImageResource(R.drawable.usericon);
        }
        holder.setText(R.id.nickname, obj.getMemberName());
        holder.setText(R.id.memberno, obj.getMemberNo());
        holder.setText(R.id.memberstate, obj.getMemberLevel());
        holder.setText(R.id.revedate, "预约日期：" + obj.getDate());
        holder.setText(R.id.revebea, "美容师：" + obj.getEmployeeName());
        holder.setText(R.id.revestore, "护理门店：" + obj.getStoreName());
        holder.setText(R.id.revemark, "客户备注：" + obj.getMemberRemark());

        Button confirm = (Button) holder.getView(R.id.confirm);
        // Both branches set visibility because row views are recycled; a listener is attached only
        // while the button is shown.
        if(obj.getClaim()){
            confirm.setVisibility(View.GONE);
        }else{
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The payload joins reservation id, date and store id with commas, e.g.
                    // "5,D,9", under the tag "reveClaimConfirm".
                    EventBus.getDefault().postSticky(new MessageEvent("reveClaimConfirm", obj.getReservationId()+","+obj.getDate()+","+obj.getStoreId()));
                }
            });
        }

        // This check must stay after the default text lines above, since it overwrites the same
        // two views; the flag reads as false when unset.
        if(mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE).getBoolean("isMedicine", false)){
            holder.setText(R.id.revebea, "医生：" + obj.getEmployeeName());
            holder.setText(R.id.revestore, "护理科室：" + obj.getStoreName());
        }

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_reve_claim_item;
    }
}
