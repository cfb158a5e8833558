/*
 * Binds a sectioned list of orders and their product lines to row views. Header rows show order
 * totals. Content rows read the ConsumeContent held in each ConsumeHeader's t field, work out a
 * remaining count, and set the expiry icon, gift marker, price and select button. Tapping select
 * posts the whole ConsumeHeader as a sticky EventBus event.
 */
package com.zalvotix.adapter;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.ConsumeContent;
import com.zalvotix.bean.ConsumeHeader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TransferOrderContentAdapter extends BaseSectionQuickAdapter<ConsumeHeader, com.chad.library.adapter.base.BaseViewHolder> {
    public TransferOrderContentAdapter(List data) {
        // The first layout is used for content rows and the second for section headers.
        super(R.layout.activity_consume_content, R.layout.activity_transfer_order_header, data);
    }

    @Override
    protected void convertHead(com.chad.library.adapter.base.BaseViewHolder helper, ConsumeHeader item) {
        helper.setText(R.id.orderid, item.getOrderId());
        helper.setText(R.id.transfer, String.format("可勾转金额：%s", item.getBalance()));
        helper.setText(R.id.debt, String.format("已付：%s 欠款：%s 已扣：%s", item.getPaiedAmount(), item.getDebt(), item.getConsumedAmount()));
        helper.setText(R.id.type, item.getType());

    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, final ConsumeHeader item) {
        final ConsumeContent content = item.t;
        TextView tvExpired = (TextView) helper.getView(R.id.expired);
        // The icon font is loaded from assets on every bind, and the glyph entity below only
        // renders as intended with this typeface set.
        final Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        tvExpired.setText(Html.fromHtml("<font color='#ff7aa6'>&#xe6c7;</font>"));
        tvExpired.setTypeface(typeFace);
        if (content.getGrayBtn()) {
            tvExpired.setVisibility(View.VISIBLE);
        } else {
            tvExpired.setVisibility(View.GONE);
        }

        helper.setText(R.id.productname, content.getProductName());

        TextView tvSelect = (TextView) helper.getView(R.id.select);
        if (content.getGrayBtn()) {
            tvSelect.setBackgroundResource(R.drawable.consume_activie_bg);
            tvSelect.setText("激活");
        } else {
            tvSelect.setBackgroundResource(R.drawable.yellow_bg);
            tvSelect.setText("选择");
        }
        String residuecount;
        // Unlimited items show no count, but residuecount is set to 1 so the select check below
        // treats them as having uses left.
        if (content.getOrUnlimited()) {
            helper.setText(R.id.residuecount, "");
            residuecount = "1";
        } else {
            // For super type 11, a differing product type shows times as is. Otherwise the
            // remaining count is times minus consumed: times 5 and consumed 2 give 3.00. Other
            // types round to a whole number, so 2.6 left shows 3. Non-numeric strings throw
            // NumberFormatException.
            if (content.getProductSuperType().equals("11")) {
                if (!content.getProductSuperType().equals(content.getProductType())) {
                    residuecount = String.format("%.2f", Float.parseFloat(content.getTimes()));
                    helper.setText(R.id.residuecount, String.format("%.2f", Float.parseFloat(content.getTimes())));
                } else {
                    residuecount = String.format("%.2f", Float.parseFloat(content.getTimes()) - Float.parseFloat(content.getTimesConsume()));
                    helper.setText(R.id.residuecount, String.format("%.2f", Float.parseFloat(content.getTimes()) - Float.parseFloat(content.getTimesConsume())));
                }

            } else {
                residuecount = String.format("%.0f", Float.parseFloat(content.getTimes()) - Float.parseFloat(content.getTimesConsume()));
                helper.setText(R.id.residuecount, String.format("%.0f", Float.parseFloat(content.getTimes()) - Float.parseFloat(content.getTimesConsume())));
            }
        }


        helper.setText(R.id.price, content.getPrice().isEmpty() ? "" : String.format("%.2f元", Float.parseFloat(content.getPrice())));

        TextView tvGift = (TextView) helper.getView(R.id.gift);
        // The gift marker needs a non-empty price of zero or less, and a product type equal to the
        // super type when both are compared as integers.
        if (!content.getPrice().isEmpty() && Float.parseFloat(content.getPrice()) <= 0 && Integer.parseInt(content.getProductType()) == Integer.parseInt(content.getProductSuperType())) {
            tvGift.setVisibility(View.VISIBLE);
        } else {
            tvGift.setVisibility(View.GONE);
        }
        // The row is selectable when uses remain or times is exactly zero. Otherwise the listener
        // is cleared, because recycled views keep the previous row's listener.
        if (Float.parseFloat(residuecount) > 0 || Float.parseFloat(content.getTimes()) == 0) {

            tvSelect.setVisibility(View.VISIBLE);
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().postSticky(item);
                }
            });
        } else {
            tvSelect.setVisibility(View.GONE);
            tvSelect.setOnClickListener(null);
        }

        // This overrides only the visibility chosen above; the click listener keeps whatever the
        // count check set.
        if (content.getShowSelectBtn()) {
            tvSelect.setVisibility(View.VISIBLE);
        } else {
            tvSelect.setVisibility(View.GONE);
        }
    }
}
