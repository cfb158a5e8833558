/*
 * Binds each File record into a list row: an avatar from a URL or a sex-based drawable, name,
 * number and level, then one of four detail panels chosen by the record's type (1 to 4). bindData
 * first looks up the four panel layouts into fields for the row being bound, and
 * showContentVisibility then shows one panel and hides the rest, so it depends on those fields
 * having been set by the bind in progress. Money values are parsed from strings and shown with a ￥
 * prefix, and zero or negative values show as ￥0.00. Item clicks do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.necer.R;
import com.squareup.picasso.Picasso;
import com.zalvotix.bean.File;

import java.text.DecimalFormat;

public class FileAdapter extends BaseRecyclerViewAdapter<File>{

    /**
     * Context kept for the Picasso image loads in bindData.
     */
    private Context mContext;
    /**
     * These four panel layouts are overwritten on every bindData call with the views of the row
     * being bound, so showContentVisibility acts on whichever row was bound last.
     */
    private LinearLayout realContentLi,storeContentLi,surplusContentLi,visitContentLi;
    public FileAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }


    @Override
    protected int inflaterItemLayout(int position) {
        return com.zalvotix.activity.R.layout.fragment_file_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final File data) {
        ImageView userimage = (ImageView) holder.getView(R.id.image);
        // A face image containing http is fetched from the network with Picasso; anything else
        // falls back to a bundled avatar, the male one when sex equals 男 and the generic one
        // otherwise.
        if(data.getFaceImage().contains("http")){
            Picasso.with(mContext).load(data.getFaceImage()).into(userimage);
        }else{
            if(data.getSex().equals("男")){
                userimage.setImageResource(com.zalvotix.activity.R.drawable.male_usericon);
            }else{
                userimage.setImageResource(com.zalvotix.activity.R.drawable.usericon);
            }
        }

        holder.setText(com.zalvotix.activity.R.id.nickname, data.getName());
        holder.setText(com.zalvotix.activity.R.id.memberno,data.getCustomerNO());
        holder.setText(com.zalvotix.activity.R.id.memberstate,data.getLevel());

        ImageView sex = (ImageView)holder.getView(com.zalvotix.activity.R.id.sex);
        // The sex icon may be absent from the row, in which case this step is skipped.
        if(sex!=null){
            if(data.getSex().equals("男")){
                sex.setBackgroundResource(com.zalvotix.activity.R.drawable.male);
            }else{
                sex.setBackgroundResource(com.zalvotix.activity.R.drawable.fmale);
            }
        }

        // These lookups must come before the showContentVisibility calls below, which read these
        // fields.
        realContentLi = (LinearLayout)holder.getView(com.zalvotix.activity.R.id.realcontentli);
        storeContentLi = (LinearLayout)holder.getView(com.zalvotix.activity.R.id.storecontentli);
        surplusContentLi = (LinearLayout)holder.getView(com.zalvotix.activity.R.id.surpluscontentli);
        visitContentLi = (LinearLayout)holder.getView(com.zalvotix.activity.R.id.visitcontentli);

        // Formats with exactly two decimals, so 12.5 becomes 12.50.
        DecimalFormat df = new DecimalFormat(".00");
        // Type 1 shows the first panel with average price, amount, debt and salesperson; each
        // number string must parse as a double or parseDouble throws.
        if(data.getType()==1){
            showContentVisibility(View.VISIBLE,View.GONE,View.GONE,View.GONE);

            if(Double.parseDouble(data.getAvgPrice())>0){
                holder.setText(com.zalvotix.activity.R.id.avgprice,String.format("￥%s",df.format(Double.parseDouble(data.getAvgPrice()))));
            }else {
                holder.setText(com.zalvotix.activity.R.id.avgprice,String.format("￥0.00"));
            }

            if(Double.parseDouble(data.getAmount())>0){
                // The amount does not go through df, so 1500 prints in Double's default form as
                // ￥1500.0.
                holder.setText(com.zalvotix.activity.R.id.halfyear,String.format("￥%s",Double.parseDouble(data.getAmount())));
            }else {
                holder.setText(com.zalvotix.activity.R.id.halfyear,String.format("￥0.00"));
            }

            if(Double.parseDouble(data.getDebt())>0){
                holder.setText(com.zalvotix.activity.R.id.debt,String.format("￥%s",df.format(Double.parseDouble(data.getDebt()))));
            }else {
                holder.setText(com.zalvotix.activity.R.id.debt, String.format("￥0.00"));
            }
            holder.setText(com.zalvotix.activity.R.id.handleperson,data.getSales());
        }

        // Type 2 shows the second panel with days since the last visit, the getAvgArrvie value and
        // the salesperson, all as given.
        if(data.getType()==2){
            showContentVisibility(View.GONE,View.VISIBLE,View.GONE,View.GONE);
            holder.setText(com.zalvotix.activity.R.id.distancestore,data.getLastDays());
            holder.setText(com.zalvotix.activity.R.id.avgstore,data.getAvgArrvie());
            holder.setText(com.zalvotix.activity.R.id.handlepersonstore,data.getSales());
        }

        // Type 3 shows the remaining fee and remaining times; a type outside 1 to 4 changes no
        // panel visibility.
        if(data.getType()==3){
            showContentVisibility(View.GONE,View.GONE,View.VISIBLE,View.GONE);
            holder.setText(com.zalvotix.activity.R.id.distanceconsume,data.getLastDays());
            if(Double.parseDouble(data.getResidueFee())>0){
                holder.setText(com.zalvotix.activity.R.id.surplusprice,String.format("￥%s",df.format(Double.parseDouble(data.getResidueFee()))));
            }else {
                holder.setText(com.zalvotix.activity.R.id.surplusprice,String.format("￥0.00"));
            }

            // When the remaining times hold a dot, only the text before the first dot is kept, so
            // 3.0 shows as 3 followed by 次.
            if(data.getResidueTimes()!=null && data.getResidueTimes().contains(".")){
                holder.setText(com.zalvotix.activity.R.id.surpluscount,String.format("%s次",data.getResidueTimes().substring(0,data.getResidueTimes().indexOf("."))));
            }else {
                holder.setText(com.zalvotix.activity.R.id.surpluscount, String.format("%s次", data.getResidueTimes()));
            }
            holder.setText(com.zalvotix.activity.R.id.handlepersonsurplus,data.getSales());
        }

        if(data.getType()==4){
            showContentVisibility(View.GONE,View.GONE,View.GONE,View.VISIBLE);
            holder.setText(com.zalvotix.activity.R.id.distancevisit,data.getLastDays());
            holder.setText(com.zalvotix.activity.R.id.visitcount,String.format("%s次",data.getReturnVisitCount()));
            holder.setText(com.zalvotix.activity.R.id.handlepersonstorevisit,data.getSales());
        }
    }

    @Override
    protected void onItemClickListener(View view, int position, File data) {

    }

    /**
     * Takes View visibility constants in panel order and applies them to the fields set by the
     * latest bindData, so it must not run before a row has been bound.
     */
    public void showContentVisibility(int realcontentVisibility,int storecontentVisibility,int surpluscontentVisibility,int visitcontentVisibility){
        realContentLi.setVisibility(realcontentVisibility);
        storeContentLi.setVisibility(storecontentVisibility);
        surplusContentLi.setVisibility(surpluscontentVisibility);
        visitContentLi.setVisibility(visitcontentVisibility);
    }
}
