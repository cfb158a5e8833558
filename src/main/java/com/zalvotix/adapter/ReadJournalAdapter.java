/*
 * Shows submitted journal entries, each row holding the author's avatar, a title built from the
 * employee and template names, the submit time, and a nested vertical list of detail items
 * rendered by ReadJournalItemDetailAdapter. The avatar URL prefix comes from saved login
 * preferences read once in the constructor. bindData stores the row's inner RecyclerView in a
 * field just before setRecyclerView uses it, so the two must run in that order.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.necer.R;
import com.squareup.picasso.Picasso;
import com.zalvotix.bean.ReadJournal;
import com.zalvotix.bean.ReadJournalItem;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.widget.CircleImageView;

public class ReadJournalAdapter extends BaseRecyclerViewAdapter<ReadJournal> {

    private Context mContext;
    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    private String ftpFileUrl;

    public ReadJournalAdapter(Context context) {
        super(context);
        this.mContext = context;
        preferences = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Read only once here, so a later change to the stored prefix is not seen by this adapter
        // instance.
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, ReadJournal mData) {

        // Any exception in these steps ends binding of this row early and is not rethrown.
        try {

            CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.image);
            // A non-empty face path is appended to the prefix and loaded by Picasso, while an
            // empty one shows the default user icon.
            if (!mData.getEmployeeFace().isEmpty()) {
                Picasso.with(mContext)
                        .load(String.format("%s%s", ftpFileUrl, mData.getEmployeeFace()))
                        .into(circleImageView);
            } else {
                circleImageView.setImageResource(com.zalvotix.activity.R.drawable.usericon);
            }
            holder.setText(com.zalvotix.activity.R.id.name, String.format("%s的%s", mData.getEmployeeName(), mData.getTempleteName()));
            holder.setText(R.id.time, mData.getSubmitTime());

            recyclerView = (RecyclerView) holder.getView(com.zalvotix.activity.R.id.list);
            List<ReadJournalItem> itemList = new ArrayList<>();
            if (mData.getList() != null) {
                setRecyclerView(mData.getList());
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    public void setRecyclerView(List<ReadJournalItem> itemList) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(mContext, 0)));
        // A new detail adapter wrapping the given list is created on every bind.
        ReadJournalItemDetailAdapter adapter = new ReadJournalItemDetailAdapter(mContext, itemList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return com.zalvotix.activity.R.layout.fragment_read_log_list;
    }

    @Override
    protected void onItemClickListener(View view, int position, ReadJournal mData) {
    }

}
