/*
 * Lists journal templates as rows with a one-character badge and the full template name; item
 * clicks do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.JournalTemplete;

public class JournalTempleteAdapter extends BaseRecyclerViewAdapter<JournalTemplete>{

    private Context mContext;
    public JournalTempleteAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }


    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.fragment_write_log_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, JournalTemplete data) {

        // The badge is the name's first character, so a template named Daily shows D; an empty
        // name makes substring throw.
        holder.setText(R.id.firstname, data.getName().substring(0,1));
        holder.setText(R.id.name,data.getName());
    }

    @Override
    protected void onItemClickListener(View view, int position, JournalTemplete data) {

    }
}
