/*
 * Binds each SelectConsume row of a selection list so the user can enter either a money value or a
 * count, keeps the two in step on the bean, and announces every change. For type "11" the money
 * field is editable, and a TextWatcher derives the count from money divided by the unit price. For
 * other types the money field is locked, and the AmountView stepper drives the count and
 * recomputes the total. Watchers are stored as view tags, so a recycled row drops the previous
 * item's watcher before new text is set. Changes and deletions go out as sticky EventBus
 * MessageEvents for the hosting screen to handle.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.SelectConsume;
import com.zalvotix.tool.AmountView;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

/*
选择项目里面的选择项目
* */
public class SelectTransferOrderAdapter extends BaseRecyclerViewAdapter<SelectConsume> {

    private Context mContext;

    public SelectTransferOrderAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, final SelectConsume selectConsume) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SelectConsume selectConsume) {
        holder.setText(R.id.unit, selectConsume.getWorthTypeName());
        holder.setText(R.id.name, selectConsume.getName());
        holder.setText(R.id.surplus, String.format("剩余可消耗：%s", selectConsume.getSurplusConsume()));


        final AmountView amountView = (AmountView) holder.getView(R.id.amount);
        TextView deleteText = (TextView) holder.getView(R.id.delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the bound position as a string under "selectTransferOrderDelete"; the
                // adapter removes nothing itself, so the subscriber must drop the row.
                EventBus.getDefault().postSticky(new MessageEvent("selectTransferOrderDelete", position + ""));
            }
        });
        final EditText money = (EditText) holder.getView(R.id.money);
        // A recycled row still carries the watcher attached for its previous item, and removing it
        // before setText stops that watcher from writing this item's text into the old bean.
        if (money.getTag() != null && money.getTag() instanceof TextWatcher) {
            money.removeTextChangedListener((TextWatcher) money.getTag());
        }
        // The text is set before any new watcher is added, so filling the field does not fire
        // afterTextChanged.
        money.setText(selectConsume.getTotalPrice());
        //金额类型填写金额 将数量变为金额/单价
        if (selectConsume.getType().equals("11")) {
            money.setEnabled(true);
            money.setTextColor(mContext.getResources().getColor(R.color.brand_color));
            money.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_bg));

            amountView.setBtnEnable(false);
            amountView.setProductCountBg(R.color.search_bg);
            amountView.setBillProductColor(R.color.wechat_cotent);
            amountView.setBtnDecreaseBg(R.color.search_bg);
            amountView.setBtnIncreaseBg(R.color.search_bg);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString() != null && editable.toString().length() > 0) {
                        try {
                            // Unparseable text, such as a lone ".", returns early, which leaves
                            // the bean unchanged and posts no event.
                            Float.parseFloat(editable.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (Float.parseFloat(editable.toString()) > Float.parseFloat(selectConsume.getBalance())) {
                            Toast.makeText(mContext, String.format("本次勾转：勾出价值>剩余价值,请重新填写"), Toast.LENGTH_LONG).show();
                            // Clearing the field re-enters this watcher with empty text, which
                            // takes the else branch and resets count and total to "0".
                            money.setText("");
                            return;
                        }
                        // The count is money divided by unit price, rounded to a whole number by
                        // %.0f; for example 25 / 10 = 2.5 gives "3".
                        amountView.setBillProductCount(String.format("%.0f", Float.parseFloat(editable.toString()) / Float.parseFloat(selectConsume.getPrice())));
                        selectConsume.setCount(String.format("%.0f", Float.parseFloat(editable.toString()) / Float.parseFloat(selectConsume.getPrice())));
                        selectConsume.setTotalPrice(editable.toString());
                    } else {
                        amountView.setBillProductCount("0");
                        selectConsume.setCount("0");
                        selectConsume.setTotalPrice("0");
                    }
                    // Every accepted edit, including the cleared case, posts a sticky
                    // "countChange" with an empty payload.
                    EventBus.getDefault().postSticky(new MessageEvent("countChange", ""));
                }
            };
            money.addTextChangedListener(textWatcher);
            // The tag lets the next bind of this view find this watcher and remove it.
            money.setTag(textWatcher);

        } else {
            money.setEnabled(false);
            money.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
            money.setBackground(mContext.getResources().getDrawable(R.color.search_bg));
            amountView.setBtnEnable(true);
            amountView.setProductCountBg(com.luck.picture.lib.R.color.white);
            amountView.setBillProductColor(R.color.brand_color);
            amountView.setBtnDecreaseBg(com.luck.picture.lib.R.color.white);
            amountView.setBtnIncreaseBg(com.luck.picture.lib.R.color.white);

            //输入框监听前移除
            if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
                amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
            }
            // A surplus of 0 is treated as no limit and caps the stepper at 999999; any other
            // value becomes the cap. The surplus must parse as an integer, or this line throws.
            if (Integer.parseInt(selectConsume.getSurplusConsume()) == 0) {
                amountView.setGoods_storage(999999);
            } else {
                amountView.setGoods_storage(Integer.parseInt(selectConsume.getSurplusConsume()));
            }
            //设置输入框监听
            amountView.setTag(R.id.amount, amountView.setTextChangeListener());

            amountView.setBtnEnable(true);
            amountView.setProductCountBg(com.luck.picture.lib.R.color.white);
            amountView.setBillProductColor(R.color.brand_color);
            amountView.setBtnDecreaseBg(com.luck.picture.lib.R.color.white);
            amountView.setBtnIncreaseBg(com.luck.picture.lib.R.color.white);


            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    selectConsume.setCount(amount + "");
                    // The total is price times amount to two decimals; price "12.5" with amount 3
                    // gives "37.50". Writing it to money fires no watcher, because this branch
                    // leaves none attached to that field.
                    selectConsume.setTotalPrice(String.format("%.2f", Float.parseFloat(selectConsume.getPrice()) * amount));
                    money.setText(selectConsume.getTotalPrice());
                    EventBus.getDefault().postSticky(new MessageEvent("countChange", ""));
                }
            });
        }


        // A count may hold a decimal form, and everything from the first "." is dropped, so "3.0"
        // shows 3; a non-numeric count makes parseInt throw.
        String value = selectConsume.getCount();
        if (value.contains(".")) {
            String weight = value.substring(0, value.indexOf("."));
            amountView.setAmount(Integer.parseInt(weight));
            amountView.setBillProductCount(weight);
        } else {
            amountView.setAmount(Integer.parseInt(value));
            amountView.setBillProductCount(value);
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_select_transfer_order;
    }
}
