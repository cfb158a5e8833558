/*
 * Lists salary records with BaseQuickAdapter, one salay_item row per record showing its date, real
 * salary total and status name.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Salay;

import java.util.List;

public class SalayAdapter extends BaseQuickAdapter<Salay,com.chad.library.adapter.base.BaseViewHolder> {
    public SalayAdapter(Context context, @Nullable List<Salay> data) {
        super(R.layout.salay_item,data);
        this.mContext=context;
        this.mData=data;
    }
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper,  final Salay data) {
      helper.setText(R.id.date,data.getDate());
      helper.setText(R.id.fee,data.getRealSalaryTotal());
      helper.setText(R.id.status,data.getStatusName());
    }
}
