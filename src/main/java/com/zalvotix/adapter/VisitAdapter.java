/*
 * Binds each Visit in a list to one row of the visit_item layout, showing its visit type name with
 * its already-visited and not-visited counts.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Visit;

import java.util.List;

/**
 * 回访统计adapter
 */
public class VisitAdapter extends BaseQuickAdapter<Visit,BaseViewHolder>{

    public VisitAdapter(Context mContext, @Nullable List<Visit> data) {
        super(R.layout.visit_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Visit item) {
        // Chained setters fill the three text views of the recycled row holder each time a row is
        // bound.
        helper.setText(R.id.type,item.getVisitTypeName())
                .setText(R.id.visit,item.getAlreadyCount())
                .setText(R.id.novisit,item.getNoCount());
    }
}
