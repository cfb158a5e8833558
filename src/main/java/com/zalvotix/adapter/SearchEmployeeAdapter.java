/*
 * Lists employees found by a search and ignores taps on a row.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;
import com.zalvotix.bean.SearchEmployee;

public class SearchEmployeeAdapter extends BaseRecyclerViewAdapter<SearchEmployee> {
    private Context mContext;
    public SearchEmployeeAdapter(Context context) {
        super(context);
        this.mContext=context;
    }


    @Override
    protected int inflaterItemLayout(int i) {
        // The row layout is the add customer detail layout, and only its customer name view is
        // filled, with the employee name.
        return R.layout.add_customer_detail_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, SearchEmployee searchBea) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, SearchEmployee searchBea) {
        holder.setText(R.id.customername,searchBea.getEmployeeName());
    }
}
