package com.zalvotix.tool;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvotix.activity.R;

/**
 * 数量加减控件（整数）：减号、数量框、加号
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 1;
    private int goods_storage = 1;//商品库存
    private int minAmount = 0;
    public EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;
    private OnAmountChangeListener mListener;

    // 输入停顿一秒后再通知数量变化
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAmountChange(AmountView.this, amount);
            }
        }
    };

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    public TextWatcher setTextChangeListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    return;
                }
                amount = Integer.parseInt(editable.toString());
                if (amount > goods_storage) {
                    // 超过库存时回退为库存数量
                    amount = goods_storage;
                    etAmount.setText(goods_storage + "");
                }
            }
        };
        etAmount.addTextChangedListener(textWatcher);
        return textWatcher;
    }

    public void removeTextWatcher(TextWatcher textWatcher) {
        etAmount.removeTextChangedListener(textWatcher);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.mListener = amountChangeListener;
    }

    /**
     * 赋值最大库存数量
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * 设置当前数量
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * 设置最小数量，默认为0
     */
    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    /**
     * 设置已选数量
     */
    public void setBillProductCount(String productCount) {
        etAmount.setText(productCount);
        try {
            amount = Integer.parseInt(productCount);
        } catch (NumberFormatException e) {
        }
    }

    public void setBillProductColor(int color) {
        etAmount.setTextColor(getResources().getColor(color));
    }

    public void setBtnDecreaseBg(int resId) {
        btnDecrease.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    public void setBtnIncreaseBg(int resId) {
        btnIncrease.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    public void setProductCountBg(int resId) {
        etAmount.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    public void setBtnEnable(Boolean enable) {
        btnIncrease.setEnabled(enable);
        btnDecrease.setEnabled(enable);
        etAmount.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnDecrease) {
            if (amount > minAmount) {
                amount--;
                etAmount.setText(amount + "");
            }
        } else if (i == R.id.btnIncrease) {
            if (amount < goods_storage) {
                amount++;
                etAmount.setText(amount + "");
            }
        }
        etAmount.clearFocus();
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
