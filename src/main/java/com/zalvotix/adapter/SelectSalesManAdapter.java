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
 * 已选的销售人员：姓名、职位、业绩比例(可改)，可移除
 */
public class SelectSalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {

    public SelectSalesManAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SalesMan model) {
        holder.setText(R.id.salestext, model.getSalesText());
        holder.setText(R.id.positionname, model.getSalePositionName() == null ? "" : model.getSalePositionName());
        EditText rate = (EditText) holder.getView(R.id.salesrate);
        if (rate.getTag() instanceof TextWatcher) {
            rate.removeTextChangedListener((TextWatcher) rate.getTag());
        }
        rate.setText(model.getSalesRate());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                model.setSalesRate(s.toString());
            }
        };
        rate.addTextChangedListener(watcher);
        rate.setTag(watcher);
        TextView clear = (TextView) holder.getView(R.id.saleclear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("saleClear", "" + position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View v, int position, SalesMan data) {

    }

    @Override
    protected int inflaterItemLayout(int layoutType) {
        return R.layout.activity_select_sales_man;
    }
}
