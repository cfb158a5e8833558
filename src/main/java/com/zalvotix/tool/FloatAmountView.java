/*
 * Quantity stepper view: an inflated layout of a decrease button, a numeric text field and an
 * increase button, all in the brand color, holding a float amount bounded below by minAmount and
 * above by goods_storage. Button clicks step the amount in onClick, write it back to the field and
 * notify the listener at once, then lock the field and the increase button for one second. Typed
 * input only reaches amount once setTextChangeListener has attached its watcher. That watcher
 * parses and caps the text, and through mHandler and mRunnable reports the amount to the listener
 * one second after the last keystroke.
 */
package com.zalvotix.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvotix.activity.R;

public class FloatAmountView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "AmountView";
    /**
     * Current value; setAmount changes it without touching the field's text, while clicks and the
     * watcher keep the two in step.
     */
    private float amount = 1;
    private float goods_storage = 1;//商品库存
    /**
     * 用户设置最小数量
     */
    private float minAmount = 0;
    public EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;
    /**
     * 加减接口
     */
    private OnAmountChangeListener mListener;
    /**
     * True during the one-second lock after a click; clicks in that window are ignored.
     */
    private boolean isClick = false;

    private int EDIT_OK = 1;
    /**
     * Created at field initialisation, so it runs on the looper of the thread that builds the
     * view; the listener gets whatever amount holds when the message is handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(EDIT_OK == msg.what){
                if(mListener!=null){
                    mListener.onAmountChange(FloatAmountView.this, amount);
                }
            }
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(EDIT_OK);
        }
    };

    public FloatAmountView(Context context) {
        this(context, null);
    }

    public FloatAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this LinearLayout itself, so the lookups below rely on that layout
        // providing etAmount, btnDecrease and btnIncrease.
        LayoutInflater.from(context).inflate(R.layout.float_view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etAmount.setTextColor(getResources().getColor(R.color.brand_color));
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnDecrease.setTextColor(getResources().getColor(R.color.brand_color));
        btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnIncrease.setTextColor(getResources().getColor(R.color.brand_color));
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);

        // Styleable values are read by raw index; WRAP_CONTENT, 80 and 0 are the defaults when an
        // attribute is not set.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        int width = typedArray.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT);
        int editWidth = typedArray.getDimensionPixelSize(3, 80);
        int editHeight = typedArray.getDimensionPixelSize(2, 0);
        int btnHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        // Zero means the attribute was not given, so the layout's own text size is kept; the value
        // is applied as a pixel text size.
        if (btnHeight != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnHeight);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnHeight);
        }

        new LayoutParams(editWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        if (editHeight != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editHeight);
        }
    }

    /**
     * Must be called for typed input to update amount; each call adds another watcher, so keep the
     * returned one for removeTextWatcher.
     */
    public TextWatcher setTextChangeListener(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancel-and-repost debounce: typing three digits quickly leaves one pending run,
                // fired 1000 ms after the last change.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or unparsable text leaves amount at its previous value, which the delayed
                // report then carries.
                if(editable.toString().isEmpty()){
                    return;
                }
                try {
                    amount = Float.parseFloat(editable.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // With goods_storage 5, typing 8 sets amount to 5 and the text to 5.0; that
                // setText re-enters this watcher, which parses 5.0, finds it not above the cap and
                // stops.
                if (amount > goods_storage) {
                    // 超过库存时回退为库存数量
                    amount = goods_storage;
                    etAmount.setText(goods_storage + "");
                    return;
                }
            }
        };
        etAmount.addTextChangedListener(textWatcher);

        return textWatcher;
    }

    /**
     * Pass the watcher returned by setTextChangeListener to stop parsing and delayed reports.
     */
    public void removeTextWatcher(TextWatcher textWatcher){
        etAmount.removeTextChangedListener(textWatcher);
    }

    /**
     * 设置加减数量响应
     *
     * @param amountChangeListener OnAmountChangeListener
     */
    public void setOnAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.mListener = amountChangeListener;
    }


    /**
     * 赋值最大库存数量
     *
     * @param goods_storage float
     */
    public void setGoods_storage(float goods_storage) {
        // Upper bound for both the watcher's cap and the increase button.
        this.goods_storage = goods_storage;
    }

    /**
     * 设置当前加减的商品数量
     *
     * @param amount num
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * 设置最小加减数量
     *
     * @param minAmount 默认为0
     */
    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    /**
     * 设置已选商品数量
     *
     * @param productCount String
     */
    public void setBillProductCount(String productCount) {
        // The text passes through any attached watcher, so it is parsed into amount and reported
        // after the one-second delay.
        etAmount.setText(productCount);
    }

    /**
     * 设置商品数量字体颜色
     * @param color 颜色资源id
     */
    public void setBillProductColor(int color){
        etAmount.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置减少按钮背景
     *
     * @param resId int
     */
    public void setBtnDecreaseBg(int resId) {
            btnDecrease.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置增添按钮背景
     *
     * @param resId int
     */
    public void setBtnIncreaseBg(int resId) {
            btnIncrease.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置商品数量框背景
     *
     * @param resId int
     */
    public void setProductCountBg(int resId) {
        etAmount.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置改价增减号及数量框可用状态
     *
     * @param enable
     */
    public void setBtnEnable(Boolean enable) {
        btnIncrease.setEnabled(enable);
        btnDecrease.setEnabled(enable);
        etAmount.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving inside the lock window fall through and do nothing.
        if(!isClick) {
            etAmount.setEnabled(false);
            btnIncrease.setEnabled(false);
            int i = v.getId();
            if (i == R.id.btnDecrease) {
                // With minAmount 0, text 0.5 floors to 0.0, and a later click at 0.0 changes
                // nothing.
                if (amount > minAmount) {
                    // Text written from amount + "" always has a decimal part, so 3.0 steps to
                    // 2.0, while a typed fraction such as 2.5 is floored to 2.0 instead of
                    // stepping.
                    if (etAmount.getText().toString().contains(".0")) {
                        amount -= 1;
                    } else if (etAmount.getText().toString().contains(".")) {
                        amount = (float) Math.floor(amount);
                    } else {
                        amount -= 1;
                    }
                    etAmount.setText(amount + "");
                }

            } else if (i == R.id.btnIncrease) {
                if (amount < goods_storage) {
                    if (etAmount.getText().toString().contains(".0")) {
                        amount += 1;
                    } else if (etAmount.getText().toString().contains(".")) {
                        // Math.round returns an int that widens back to float, so 2.5 becomes 3.0.
                        amount = Math.round(amount);
                    } else {
                        amount += 1;
                    }
                    // Writing the text also fires any attached watcher, which posts a second,
                    // delayed report of the same step.
                    etAmount.setText(amount + "");
                }
            }

            etAmount.clearFocus();
            // Immediate report for a click, without the debounce delay.
            if(mListener!=null){
                mListener.onAmountChange(this, amount);
            }
            isClick = true;
            // Releases the lock after one second on the looper of the thread that handled the
            // click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClick = false;
                    etAmount.setEnabled(true);
                    btnIncrease.setEnabled(true);
                }
            }, 1000);

        }
    }

    /**
     * Receives this view and its amount after each click and after each debounced edit.
     */
    public interface OnAmountChangeListener {
        void onAmountChange(View view, float amount);
    }
}
