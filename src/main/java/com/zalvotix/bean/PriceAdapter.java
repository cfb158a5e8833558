/*
 * Binds each Discounts item to a list row holding a name label, an amount field and a button, and
 * reports edits through the default EventBus. Binding fills the field from the item's stored
 * amount. It then attaches a watcher that writes every change back into that same item and posts a
 * sticky "priceChange" event. The done key posts "closekeyboard" and the button posts
 * "transferOrderClick", leaving their handling to subscribers.
 */
package com.zalvotix.bean;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.BaseViewHolder;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class PriceAdapter extends BaseRecyclerViewAdapter<Discounts> {
    private Context mContext;

    public PriceAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_price;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Discounts discounts) {
        holder.setText(R.id.name, discounts.getName());

        final EditText view = (EditText) holder.getView(R.id.price);

        // Rows with these two names show their amount but cannot be edited. Every other row is
        // re-enabled explicitly because row views are reused between items.
        if (discounts.getName().equals("促销活动") || discounts.getName().equals("勾转金额")) {
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.pay_money_noenable_bg);
        } else {
            view.setEnabled(true);
            view.setBackgroundResource(R.drawable.pay_money_bg);
        }


        Button transferOrderButton = (Button) holder.getView(R.id.order);  // 转单按钮
        if (discounts.getName().equals("勾转金额")) {
            transferOrderButton.setVisibility(View.VISIBLE);
            transferOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().postSticky(new MessageEvent("transferOrderClick",""));

                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so row layouts stay aligned.
            transferOrderButton.setVisibility(View.INVISIBLE);
        }

        // A recycled field still carries the watcher bound to its previous item. Removing it first
        // keeps the setText calls below from rewriting that item's amount to "0" and posting
        // spurious price changes.
        if (view.getTag() != null && view.getTag() instanceof TextWatcher) {
            view.removeTextChangedListener((TextWatcher) view.getTag());
        }
        view.setText("");
        if (discounts.getAmount() != null) {
            // Float.parseFloat ignores surrounding whitespace, so amounts stored with the
            // watcher's two-space prefix parse back. For example, "  3.456" shows as "  3.46",
            // while zero or negative amounts leave the field empty.
            float rounded = Float.parseFloat(discounts.getAmount());
            if (rounded > 0) {
                view.setText("  " + String.format("%.2f", rounded));
            }
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Valid input is stored formatted: typing "5" stores "  5.00" while the field
                // still shows "5". Empty or unparsable text stores "0", and both paths post the
                // change.
                if (editable.toString() != null && !editable.toString().equals("") && isAmount(editable.toString())) {
                    String rounded = "  " + String.format("%.2f", Float.parseFloat(editable.toString()));
                    discounts.setAmount(rounded);
                    EventBus.getDefault().postSticky(new MessageEvent("priceChange",""));
                }
                else{
                    discounts.setAmount("0");
                    EventBus.getDefault().postSticky(new MessageEvent("priceChange",""));
                }
            }
        };

        view.addTextChangedListener(textWatcher);
        // The tag keeps this watcher so the next bind of this view can detach it.
        view.setTag(textWatcher);

        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the done action, and other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EventBus.getDefault().postSticky(new MessageEvent("closekeyboard",""));
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    protected void onItemClickListener(View v, int pos, Discounts discounts) {
    }

    private static boolean isAmount(String text) {
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
