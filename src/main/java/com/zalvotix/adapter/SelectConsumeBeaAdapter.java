/*
 * Shows each selected beautician with name, position, commission and rate. Its clear button posts
 * a sticky "beaClear" MessageEvent instead of changing the data itself.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.SelectBea;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 消耗项目中已选的美容师：姓名、职位、提成、比例，可移除
 */
public class SelectConsumeBeaAdapter extends BaseRecyclerViewAdapter<SelectBea> {

    public SelectConsumeBeaAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SelectBea model) {
        holder.setText(R.id.name, model.getName());
        // A null field is shown as "", so a recycled row never keeps the previous item's text.
        holder.setText(R.id.positionname, model.getPositionName() == null ? "" : model.getPositionName());
        holder.setText(R.id.wages, model.getCaleWages() == null ? "" : String.format("提成：%s", model.getCaleWages()));
        // The doubled percent sign prints a literal %, so a rate of "30" shows as "30%".
        holder.setText(R.id.rate, model.getRate() == null ? "" : String.format("%s%%", model.getRate()));
        TextView clear = (TextView) holder.getView(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is the row position and the bean's own position joined by a comma.
                // For example, row 2 whose bean has position 5 sends "2,5". Both values are fixed
                // at bind time.
                EventBus.getDefault().postSticky(new MessageEvent("beaClear", position + "," + model.getPosition()));
            }
        });
    }

    @Override
    protected void onItemClickListener(View v, int position, SelectBea data) {

    }

    @Override
    protected int inflaterItemLayout(int layoutType) {
        // Every row uses the same layout, whatever the view type.
        return R.layout.activity_select_consume_bea;
    }
}
