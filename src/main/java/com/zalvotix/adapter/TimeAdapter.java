/*
 * Shows Time items in a multi-type list, where each item's type picks the layout: type 1 uses
 * employee_item and type 2 uses employee_item_unable.
 */
package com.zalvotix.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Time;

import java.util.List;

public class TimeAdapter extends BaseMultiItemQuickAdapter<Time, com.chad.library.adapter.base.BaseViewHolder> {
    private TextView textView;

    public TimeAdapter(List<Time> data) {
        super(data);
        addItemType(1, R.layout.employee_item);
        addItemType(2, R.layout.employee_item_unable);
    }

    /**
     * Both layouts share the nickname id, so one binding writes the time text whatever the type.
     */
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Time item) {
        helper.setText(R.id.nickname, item.getTime());
        textView = helper.getView(R.id.nickname);
    }
}
