/*
 * Lists stores by name with BaseQuickAdapter, one search_more_item row per store.
 */
package com.zalvotix.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.StoreList;

import java.util.List;

public class SearchMoreAdapter extends BaseQuickAdapter<StoreList,com.chad.library.adapter.base.BaseViewHolder> {
    private Context mContext;

    public SearchMoreAdapter(Context context, List<StoreList> data) {
        super(R.layout.search_more_item,data);
        this.mContext=context;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper,  final StoreList data) {
       helper.setText(R.id.nickname,data.getStoreName());
    }
}
