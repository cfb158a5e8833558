/*
 * Binds sale or consumption log entries: an optional title, the member name and number joined by a
 * space, and the log content after a fixed label.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.necer.R;
import com.zalvotix.bean.ReadLogSale;

public class SaleOrConsumeAdapter extends BaseRecyclerViewAdapter<ReadLogSale> {


    public SaleOrConsumeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int i) {
        return com.zalvotix.activity.R.layout.activity_read_log_detail_item_sale_content;
    }

    @Override
    protected void onItemClickListener(View view, int i, ReadLogSale readLogSale) {

    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, ReadLogSale readLogSale) {
        TextView title=(TextView)holder.getView(R.id.title);
        if (readLogSale.getTitle()!=null){
            title.setText(readLogSale.getTitle());
            title.setVisibility(View.VISIBLE);
        }else {
            title.setVisibility(View.GONE);
        }
        holder.setText(com.zalvotix.activity.R.id.key,String.format("%s %s",readLogSale.getMemberName(),readLogSale.getMemberNo()));
        TextView helper=(TextView)holder.getView(com.zalvotix.activity.R.id.value);
        helper.setText(String.format("日志内容：%s",readLogSale.getContent()));
        // The isFromList check runs after the title check and sets the mode again, so it alone
        // decides the line mode: list entries show one line and other entries wrap.
        if (readLogSale.getTitle()!=null){
            helper.setSingleLine(true);
        }else {
            helper.setSingleLine(false);
        }
        if (readLogSale.isFromList()){
            helper.setSingleLine(true);
        }else {
            helper.setSingleLine(false);
        }
    }
}
