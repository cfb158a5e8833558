/*
 * Binds Customer records into rows showing an avatar, name, customer number and member type name;
 * item clicks do nothing. The avatar is loaded with Picasso only when the image string contains
 * http.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.necer.R;
import com.squareup.picasso.Picasso;
import com.zalvotix.bean.Customer;

public class HomeAdapter extends BaseRecyclerViewAdapter<Customer>{

    /**
     * Context held for the Picasso loads in bindData.
     */
    private Context mContext;
    public HomeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }


    @Override
    protected int inflaterItemLayout(int position) {
        return com.zalvotix.activity.R.layout.add_customer_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Customer data) {
        ImageView image = (ImageView)holder.getView(R.id.image);
        // A non-URL image value shows the generic avatar drawable, with no choice by sex.
        if(data.getImg().contains("http")){
            Picasso.with(mContext).load(data.getImg()).into(image);
        }else {
            image.setImageResource(com.zalvotix.activity.R.drawable.usericon);
        }

        holder.setText(com.zalvotix.activity.R.id.nickname, data.getName());
        holder.setText(com.zalvotix.activity.R.id.memberno,data.getCno());
        holder.setText(com.zalvotix.activity.R.id.memberstate, data.getMemberTypeName());
    }

    @Override
    protected void onItemClickListener(View view, int position, Customer data) {

    }
}
