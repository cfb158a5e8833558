/*
 * Binds ConsumeContent items into the activity_consume_content layout through BaseQuickAdapter,
 * which takes the layout and the data list in its constructor and calls convert for each row. A
 * greyed item disables the select view and gives it the cancel colour; any other item enables it
 * with the bill colour. The count area shows either "无限次" for unlimited items or the remaining and
 * total counts.
 */
package com.zalvotix.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.base.ExampleApplication;
import com.zalvotix.bean.ConsumeContent;

import java.util.List;

public class CosumeCategoryAdapter extends BaseQuickAdapter<ConsumeContent, com.chad.library.adapter.base.BaseViewHolder> {
    public CosumeCategoryAdapter(@Nullable List<ConsumeContent> data) {
        super(R.layout.activity_consume_content, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ConsumeContent item) {
        helper.setText(R.id.productname,item.getProductName());
        TextView textView = (TextView)helper.getView(R.id.select);
        if(item.getGrayBtn()){
            textView.setEnabled(false);
            textView.setBackgroundColor(ExampleApplication.getContext()
                    .getResources().getColor(R.color.cancel_color));
        }else{
            textView.setEnabled(true);
            textView.setBackgroundColor(ExampleApplication.getContext()
                    .getResources().getColor(R.color.bill_color));
        }
        if(item.getOrUnlimited()) {
            helper.setText(R.id.residuecount,"");
            helper.setText(R.id.allcount,String.format("无限次"));
        }

        else{
            // Remaining is times minus consumed, shown as a whole number. For example, times "10"
            // and consumed "3.0" show "7" and "/10". Both strings must parse as floats.
            helper.setText(R.id.residuecount,String.format("%.0f",Float.parseFloat(item.getTimes())-Float.parseFloat(item.getTimesConsume())));
            helper.setText(R.id.allcount,String.format("/"+"%.0f",Float.parseFloat(item.getTimes())));
        }

    }
}
