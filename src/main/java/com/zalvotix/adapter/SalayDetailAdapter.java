/*
 * Lists the items of one salary record with BaseQuickAdapter, each row pairing an item name with
 * its fee.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.SalayDetail;

import java.util.List;

public class SalayDetailAdapter extends BaseQuickAdapter<SalayDetail,com.chad.library.adapter.base.BaseViewHolder> {
    public SalayDetailAdapter(Context context, @Nullable List<SalayDetail> data) {
        super(R.layout.activity_me_salay_detail_item,data);
        this.mContext=context;
        this.mData=data;
    }
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper,  final SalayDetail data) {
      helper.setText(R.id.name,data.getName());
      helper.setText(R.id.fee,data.getFee());
    }
}
