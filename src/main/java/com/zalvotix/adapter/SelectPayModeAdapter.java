/*
 * Binds payment-method rows: each shows a name, an editable amount and a fixed "元" unit, and typed
 * amounts are written into the PayMode model. Amount edits, the clear button and the
 * upload-voucher button are all reported as sticky EventBus MessageEvents for a subscriber outside
 * the adapter.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.PayMode;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class SelectPayModeAdapter extends BaseRecyclerViewAdapter<PayMode> {
    private Context mContext;

    public SelectPayModeAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final PayMode model) {
        EditText paymoneyEditText = (EditText) holder.findViewById(R.id.paymoney);
        // The previous bind's watcher, stored under the R.id.paymoney tag key, is removed before
        // setText so refilling a recycled field does not write into the earlier row's PayMode.
        Object oldWatcher = paymoneyEditText.getTag(R.id.paymoney);
        if (oldWatcher instanceof TextWatcher) {
            paymoneyEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        holder.setText(R.id.paytext, model.getPayText());
        holder.setText(R.id.paymoney, model.getPayMoney());
        holder.setText(R.id.unit,"元");
        TextWatcher payMoneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                model.setPayMoney(s.toString());
                // Each edit schedules its own event 500 ms later on the current thread's looper;
                // edits are not coalesced, so typing three characters posts three events.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MessageEvent("edittextChange", ""));
                    }
                }, 500);
            }
        };
        paymoneyEditText.addTextChangedListener(payMoneyWatcher);
        paymoneyEditText.setTag(R.id.paymoney, payMoneyWatcher);
        TextView clearTextView = (TextView) holder.findViewById(R.id.payclear);
        // The clear button's glyph comes from an icon font loaded from assets on every bind.
        clearTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf"));
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear and upload voucher send only the row position, as a string.
                EventBus.getDefault().postSticky(new MessageEvent("payClear", "" + position));
            }
        });

        TextView uploadVoucher = (TextView) holder.findViewById(R.id.uploadvoucher);
        uploadVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("uploadVoucher", "" + position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View v, final int position, PayMode data) {
        Log.d("点击的item", "" + position);

    }
    @Override
    protected int inflaterItemLayout(int layoutType) {
        return R.layout.fragment_select_pay_item;
    }
}
