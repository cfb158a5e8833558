/*
 * Binds each Nursing record to a list row showing its names, an adjustable rate widget and an
 * icon-font clear button. Rate changes are written straight back into the model as a one-decimal
 * string. The clear button posts a sticky bus event that carries the row's position. Because row
 * views are recycled, the text watcher stored on the widget from an earlier bind is detached
 * before a new one is attached.
 */
package com.zalvotix.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Nursing;
import com.zalvotix.tool.FloatAmountView;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class SelectDiscountAdapter extends BaseRecyclerViewAdapter<Nursing> {
    private Context mContext;

    public SelectDiscountAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @TargetApi(16)
    @Override
    protected void bindData(BaseViewHolder holder, final int position, final Nursing model) {

        holder.setText(R.id.name,model.getSourceName());
        final FloatAmountView amountView = (FloatAmountView) holder.getView(R.id.amount);
        // A recycled view still holds the watcher from its previous row, and that watcher would
        // keep firing with input meant for this row, so it is removed first.
        if(amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher){
            amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
        }
        amountView.setGoods_storage(10f);
        // The stored rate must parse as a float, or this throws before the row is set up.
        amountView.setAmount(Float.parseFloat(model.getConsumeRate()));
        amountView.setBillProductCount(model.getConsumeRate());
        amountView.setMinAmount(0.0f);
        // Whatever setTextChangeListener returns is kept under the same tag key, so the next bind
        // of this view can detach it if it is a TextWatcher.
        amountView.setTag(R.id.amount, amountView.setTextChangeListener());

        amountView.setBtnEnable(true);
        amountView.setProductCountBg(R.color.white);
        amountView.setBillProductColor(R.color.brand_color);
        amountView.setBtnDecreaseBg(R.color.white);
        amountView.setBtnIncreaseBg(R.color.white);
        amountView.setOnAmountChangeListener(new FloatAmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, float amount) {
                // The listener captures this row's model, so for example an amount of 3.0 is
                // stored as "3.0".
                model.setConsumeRate(String.format("%.1f", amount));
            }
        });

        TextView clearTextView = (TextView)holder.getView(R.id.clear);
        clearTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf"));
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time and sent as a string. Posting it sticky lets
                // a subscriber that registers later still receive it.
                EventBus.getDefault().postSticky(new MessageEvent("cardDisocuntStrengthClear", "" + position));
            }
        });
        holder.setText(R.id.surpername,model.getSurperName());

    }

    /**
     * Row clicks are ignored; only the clear button reacts.
     */
    @Override
    protected void onItemClickListener(View v, final int position, Nursing data) {

    }
    @Override
    protected int inflaterItemLayout(int layoutType) {
        return R.layout.activity_bill_card_discount;
    }



}
