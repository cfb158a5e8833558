/*
 * Shows a sectioned list of purchased orders. Header rows (activity_consume_header) show the order
 * id, any debt and the type. Content rows (activity_consume_content) show one product of an order,
 * taken from ConsumeHeader.t. Taps are passed on as sticky EventBus posts: a header's step view
 * posts a "stepClick" MessageEvent carrying the item's step, and a content row's select view posts
 * the ConsumeHeader itself. Content rows read "ActivateOrder" from the "staffLogin" preferences to
 * decide whether a greyed item offers an activate button.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.ConsumeContent;
import com.zalvotix.bean.ConsumeHeader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class CosumeContentAdapter extends BaseSectionQuickAdapter<ConsumeHeader, com.chad.library.adapter.base.BaseViewHolder> {
    public CosumeContentAdapter(List data) {
        super(R.layout.activity_consume_content,R.layout.activity_consume_header, data);
    }

    @Override
    protected void convertHead(com.chad.library.adapter.base.BaseViewHolder helper, final ConsumeHeader item) {
        helper.setText(R.id.orderid,item.getOrderId());
        // The debt must parse as a float. A positive value such as "50" shows "(欠款50)"; zero or
        // less clears the text, which also resets a recycled header.
        if(Float.parseFloat(item.getDebt()) > 0) helper.setText(R.id.debt,"(欠款"+item.getDebt()+")");
        else helper.setText(R.id.debt,"");
        helper.setText(R.id.type,item.getType());
        TextView textView = (TextView)helper.getView(R.id.step);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("stepClick",item.getStep()));
            }
        });
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, final ConsumeHeader item) {
        ConsumeContent cosumecontent = item.t;
        TextView expired    = (TextView)helper.getView(R.id.expired);
        // The expired marker is a glyph from the assets iconfont, coloured through an HTML font
        // tag, and it is shown only for greyed items.
        Typeface typeFace   = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        expired.setText(Html.fromHtml("<font color='#ff7aa6'>&#xe6c7;</font>"));
        expired.setTypeface(typeFace);
        if(cosumecontent.getGrayBtn()){
            expired.setVisibility(View.VISIBLE);
        }else expired.setVisibility(View.GONE);


        helper.setText(R.id.productname,cosumecontent.getProductName());
        TextView textView = (TextView)helper.getView(R.id.select);

        if(cosumecontent.getGrayBtn()){
            // Only a stored value of exactly 1 enables activation. The default of 0 leaves a
            // greyed item with a blank, disabled button.
            int activie = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE).getInt("ActivateOrder",0);
            if(activie!=1){
                textView.setBackgroundResource(R.drawable.consume_no_activie_bg);
                textView.setText("");
                textView.setEnabled(false);
            }else{
                textView.setBackgroundResource(R.drawable.consume_activie_bg);
                textView.setText("激活");
                textView.setEnabled(true);
            }
        }else{
            textView.setBackgroundResource(R.drawable.yellow_bg);
            textView.setText("选择");
            textView.setEnabled(true);
        }
        // Both defaults are used later: residuecount decides whether select is shown, and allcount
        // decides whether the count block is shown. For an unlimited item, residuecount becomes
        // "1" and allcount stays "0", so select is shown while the count block is hidden.
        String residuecount ="0";
        String allcount     ="0";
        if(cosumecontent.getOrUnlimited()) {
            helper.setText(R.id.residuecount,"");
            residuecount = "1";
        } else{
            //期限产品
            if(cosumecontent.getProductSuperType().equals("11")){
                //非期限单卡
                if(!cosumecontent.getProductSuperType().equals(cosumecontent.getProductType())){
                    // With times 5 and consumed 2, this case gives residuecount "5.00" and
                    // allcount "2". The equal-type case below gives "3.00" and "5", and the
                    // non-"11" case gives "3" and "5".
                    residuecount = String.format("%.2f",Float.parseFloat(cosumecontent.getTimes()));
                    allcount = String.format("%.0f",Float.parseFloat(cosumecontent.getTimesConsume()));
                }else{              //期限单卡
                    residuecount = String.format("%.2f",(Float.parseFloat(cosumecontent.getTimes())-Float.parseFloat(cosumecontent.getTimesConsume())));
                    allcount = String.format("%.0f",Float.parseFloat(cosumecontent.getTimes()));
                }

            }else{   //  非期限产品
                residuecount = String.format("%.0f",(Float.parseFloat(cosumecontent.getTimes())-Float.parseFloat(cosumecontent.getTimesConsume())));
                allcount = String.format("%.0f",Float.parseFloat(cosumecontent.getTimes()));
            }
            helper.setText(R.id.residuecount,String.format("%s",residuecount));
        }
        helper.setText(R.id.price,String.format("%s元",cosumecontent.getPrice()));
        TextView giftView = (TextView)helper.getView(R.id.gift);
        // The gift badge needs a non-empty price of zero or less, and a product type that equals
        // the super type as integers, e.g. price "0" with both types "11". Both types must parse
        // as integers.
        if(!cosumecontent.getPrice().isEmpty() && (Float.parseFloat(cosumecontent.getPrice()) <= 0)
                && Integer.parseInt(cosumecontent.getProductType()) == Integer.parseInt(cosumecontent.getProductSuperType())){
            giftView.setVisibility(View.VISIBLE);
        }else{
            giftView.setVisibility(View.GONE);
        }

        // Select is shown while something remains or when times is 0. For example, times 5 with 5
        // consumed gives a residuecount of "0", and select is hidden.
        if((Float.parseFloat(residuecount) > 0 ) || Float.parseFloat(cosumecontent.getTimes()) == 0){
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ConsumeHeader itself is posted rather than a MessageEvent, so a
                    // subscriber must register for that type to receive it.
                    EventBus.getDefault().postSticky(item);
                }
            });
        }else
            textView.setVisibility(View.GONE);

        LinearLayout linearLayout = (LinearLayout)helper.getView(R.id.countli);
        // Parsing allcount works because every branch above leaves it as a numeric string.
        if(Float.parseFloat(allcount) > 0){
            linearLayout.setVisibility(View.VISIBLE);
        }else{
            linearLayout.setVisibility(View.INVISIBLE);
        }
        if(!cosumecontent.getHideOrderNo())
            helper.setText(R.id.orderno,cosumecontent.getOrderNo());
    }
}
