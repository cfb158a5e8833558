/*
 * Binds each Materials item to a row showing its name, consumption unit and an amount stepper,
 * writing stepper changes back into the item as one-decimal text. Whether rows are editable is
 * read on every bind from the "ConsumeMaterieCannotModify" flag in the "staffLogin" preferences.
 * When the flag is set, the clear icon is hidden and the stepper is disabled and greyed.
 * Otherwise, the clear icon posts a sticky "materialsClear" EventBus event with the row position,
 * and any subscriber handles the removal.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Materials;
import com.zalvotix.tool.FloatAmountView;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class ConsumeMaterialsAdapter extends BaseRecyclerViewAdapter<Materials> {
    private Context mContext;

    public ConsumeMaterialsAdapter(Context context){
        super(context);
        mContext = context;

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Materials item) {
        holder.setText(R.id.name,item.getName());
        holder.setText(R.id.unit,item.getConsumeUnit());
        final FloatAmountView floatAmountView = (FloatAmountView)holder.getView(R.id.amount);
        // Rows are recycled, so the watcher that an earlier bind stored on this view is removed
        // first; otherwise every rebind would leave another watcher attached.
        if(floatAmountView.getTag(R.id.amount) != null && floatAmountView.getTag(R.id.amount) instanceof TextWatcher)
            floatAmountView.removeTextWatcher((TextWatcher)floatAmountView.getTag(R.id.amount));
        // The item's amount must be numeric text; null or non-numeric text makes parseFloat throw.
        floatAmountView.setAmount(Float.parseFloat(item.getAmount()));
        floatAmountView.setBillProductCount(item.getAmount());
        // The returned watcher is kept as the tag so that the next bind of this view can remove
        // it.
        floatAmountView.setTag(R.id.amount,floatAmountView.setTextChangeListener());
        floatAmountView.setGoods_storage(1000);
        SharedPreferences preferences = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);


        TextView clear      = (TextView)holder.getView(R.id.clear);
        // The clear icon is a glyph from the bundled icon font, so it needs this typeface to
        // render.
        Typeface typeFace   = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        clear.setTypeface(typeFace);

        // A missing flag reads as false, which leaves rows editable.
        if(preferences.getBoolean("ConsumeMaterieCannotModify",false)){
            clear.setVisibility(View.INVISIBLE);
            floatAmountView.setBtnEnable(false);
            floatAmountView.setProductCountBg(R.color.search_bg);
            floatAmountView.setBillProductColor(R.color.wechat_cotent);
            floatAmountView.setBtnDecreaseBg(R.color.search_bg);
            floatAmountView.setBtnIncreaseBg(R.color.search_bg);
        }else{
            clear.setVisibility(View.VISIBLE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is sent as text, so row 3 gives "3".
                    EventBus.getDefault().postSticky(new MessageEvent("materialsClear",""+position));
                }
            });
            floatAmountView.setBtnEnable(true);
            floatAmountView.setProductCountBg(com.luck.picture.lib.R.color.white);
            floatAmountView.setBillProductColor(R.color.brand_color);
            floatAmountView.setBtnDecreaseBg(com.luck.picture.lib.R.color.white);
            floatAmountView.setBtnIncreaseBg(com.luck.picture.lib.R.color.white);

            floatAmountView.setOnAmountChangeListener(new FloatAmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, float amount) {
                    // Formatted in the default locale with one decimal, so an amount of 2 is
                    // stored as "2.0".
                    item.setAmount(String.format("%.1f",amount));
                }
            });
        }
    }

    @Override
    protected void onItemClickListener(View v, int position, Materials item) {

    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.activity_cosume_materials_select;
    }
}
