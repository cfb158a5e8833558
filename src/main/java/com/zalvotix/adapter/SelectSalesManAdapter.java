package com.zalvotix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.SalesMan;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 已选择的销售人员：姓名、职位、业绩分配比例（可改）、删除
 */
public class SelectSalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {

    public SelectSalesManAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.select_sales_man_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SalesMan salesMan) {
        holder.setText(R.id.salestext, salesMan.getSalesText());
        holder.setText(R.id.saleposition, salesMan.getSalePositionName() == null ? "" : salesMan.getSalePositionName());
        EditText rate = (EditText) holder.getView(R.id.salesrate);
        if (rate.getTag() != null && rate.getTag() instanceof TextWatcher) {
            rate.removeTextChangedListener((TextWatcher) rate.getTag());
        }
        rate.setText(salesMan.getSalesRate());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                salesMan.setSalesRate(editable.toString());
            }
        };
        rate.addTextChangedListener(textWatcher);
        rate.setTag(textWatcher);
        TextView clear = (TextView) holder.getView(R.id.saleclear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("saleClear", "" + position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View view, int position, SalesMan data) {
    }
}
