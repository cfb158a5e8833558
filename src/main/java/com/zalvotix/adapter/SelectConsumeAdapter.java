/*
 * Binds each selected consumption row: it shows the unit and name, computes a commission figure
 * for every selected beautician on the row, and shows either an editable money field (type "11")
 * or a quantity stepper. The add-beautician, delete and materials buttons do not change the list
 * themselves; they post sticky EventBus MessageEvents carrying the row position for a subscriber
 * elsewhere. Quantity and money edits are written straight into the SelectConsume model. A
 * quantity change calls notifyDataSetChanged, so rows are bound again and commissions and
 * beautician consume prices are recalculated from the new count. Each bind removes the TextWatcher
 * kept in a view tag by the previous bind, so a recycled view does not write into the previous
 * row's model.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Materials;
import com.zalvotix.bean.SelectBea;
import com.zalvotix.bean.SelectConsume;
import com.zalvotix.tool.AmountView;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

/**
 * The SelectConsume objects passed to bindData are changed during binding (commission strings,
 * rates, default value unit, counts), not only displayed.
 */
public class SelectConsumeAdapter extends BaseRecyclerViewAdapter<SelectConsume> {
    private Context mContext;

    public SelectConsumeAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SelectConsume model) {

        TextView unitTextView = (TextView) holder.getView(R.id.unit);
        // A missing name or the literal string "null" paints the unit in the transparent colour,
        // so the text set below is hidden rather than removed.
        if (null != model.getWorthTypeName() && !model.getWorthTypeName().equals("null")) {
            unitTextView.setTextColor(mContext.getResources().getColor(R.color.brand_color));
        } else {
            unitTextView.setTextColor(mContext.getResources().getColor(R.color.transparent_background));
        }
        holder.setText(R.id.unit, model.getWorthTypeName());

        holder.setText(R.id.name, model.getName());

        TextView beaTextView = (TextView) holder.getView(R.id.addbea);
        // The staffLogin preference switches on the one-beautician rule; it defaults to false, in
        // which case the add button stays enabled whatever the list size.
        SharedPreferences sp = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        Boolean aBoolean = Boolean.valueOf(sp.getBoolean("EnableOneConsumeNursingOneBeautician", false));
        //美疗项目只选择一个美疗师, 美疗师只加一次,不能重复添加美疗师
        if (aBoolean == true) {
            //已经选择了一个美疗师只能选一个时,不能添加美疗师
            if (null != model.getSelectBea() && model.getSelectBea().size() == 1) {
                // Under the rule only a list of exactly one disables the button; a null or empty
                // list, or one of two or more, falls to the enabled branch.
                beaTextView.setEnabled(false);
                beaTextView.setTextColor(mContext.getResources().getColor(R.color.cancel_color));
            } else {
                //未选择美疗师
                beaTextView.setEnabled(true);
                beaTextView.setTextColor(mContext.getResources().getColor(R.color.blue));
                beaTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time and sent as a string, so row 3
                        // posts ("addBea", "3"); as a sticky event it is kept by EventBus after
                        // delivery.
                        EventBus.getDefault().postSticky(new MessageEvent("addBea", "" + position));
                    }
                });
            }
        } else {
            //可以重复选择美疗师
            beaTextView.setEnabled(true);
            beaTextView.setTextColor(mContext.getResources().getColor(R.color.blue));
            beaTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().postSticky(new MessageEvent("addBea", "" + position));
                }
            });
        }


        //提成计算
        Float wages = 0.0f;
        // For each selected beautician a wage figure is derived from the row's counts and prices,
        // then stored back on that beautician together with a possibly reset rate.
        if (null != model.getSelectBea()) {
            for (int i = 0; i < model.getSelectBea().size(); i++) {
                String wage = model.getSelectBea().get(i).getWages();
                // Float.parseFloat throws for a null or non-numeric wage, so such a value aborts
                // the bind of the whole row.
                Float money = Float.valueOf(Float.parseFloat(wage));
                String rate = model.getSelectBea().get(i).getRate();
                // Commission types "2" and "10" force a zero wage and skip all the quantity-based
                // steps below, including the wages-type-1 override.
                if (null != model.getConsumeCommissionType() && model.getConsumeCommissionType().equals("2")) {
                    wages = 0.0f;
                } else if (null != model.getConsumeCommissionType() && model.getConsumeCommissionType().equals("10")) {
                    //选择不计提成
                    wages = 0.0f;
                } else {
                    // With amount above 1 and a type other than "11", the wage is scaled per unit:
                    // wage 30, amount 3, count 2 gives 30 / 3 * 2 = 20; amount must parse as an
                    // int or this throws.
                    if (Integer.parseInt(model.getAmount()) > 1) {
                        //将页面的数量总数除以项目的数量总数乘以消费的数量
                        //等于
                        //将提成百分比数除以项目的数量各诉讼乘以消费的数量
                        //得到提成的百分比数
                        if (model.getType().equals("11")) {
                            //如果是开卡界面则不需要添加此条件
                            wages = Float.parseFloat(wage);
                        } else {
                            //如果不是开卡界面则需要此条件
                            wages = ((Float.parseFloat(wage) / Integer.parseInt(model.getAmount())) * Float.parseFloat(model.getCount()));
                        }

                    } else {
                        if (model.getType().equals("11")) {
                            //如果是开卡界面则不需要添加此条件
                            wages = Float.parseFloat(wage);
                        } else {
                            // With amount 1 or less the wage is simply multiplied by count, so
                            // wage 30 and count 2 give 60; type "11" rows keep the raw wage in
                            // both branches.
                            wages = (Float.parseFloat(wage) * Float.parseFloat(model.getCount()));
                        }

                    }
                    //按数量单位计算提成价格
                    if (model.getWagesType() == 1) {
                        // Wages type 1 replaces the value computed above; a missing value unit is
                        // defaulted to "1" on the model itself, so later binds and the
                        // consume-price step also see it.
                        if (null == model.getAmountValueUnit()) {
                            model.setAmountValueUnit("1");
                        }
                        //需要判断是否使用储值账号中的余额
                        if (model.isFromAccountBlance()) {
                            //当余额 >0 &&余额-数量>0
                            if (Float.parseFloat(model.getAccountBalance()) > 0
                                    && Float.parseFloat(model.getAccountBalance()) - Float.parseFloat(model.getCount()) > 0) {
                                // The multiplier is the count while the balance exceeds it and the
                                // balance otherwise: wage 10, unit 50, count 2 gives 10 * 2 * 50 /
                                // 100 = 10 with balance 5, but 10 * 1 * 50 / 100 = 5 with balance
                                // 1.
                                wages = (Float.parseFloat(model.getSelectBea().get(i).getWages())
                                        * (Float.parseFloat(model.getCount())))
                                        * Float.parseFloat(model.getAmountValueUnit()) / 100;
                            }
                            //当余额 >0 &&余额-数量<=0
                            if (Float.parseFloat(model.getAccountBalance()) > 0
                                    && Float.parseFloat(model.getAccountBalance()) - Float.parseFloat(model.getCount()) <= 0) {

                                wages = (Float.parseFloat(model.getSelectBea().get(i).getWages())
                                        * (Float.parseFloat(model.getAccountBalance())))
                                        * Float.parseFloat(model.getAmountValueUnit()) / 100;
                            }
                            //当余额 < 0 提成为0
                            if (Float.parseFloat(model.getAccountBalance()) < 0) {
                                // A balance of exactly 0 matches none of these three tests, so the
                                // wage from the count step above is kept.
                                wages = 0.0f;
                            }
                        } else {
                            if (null != model.getPrice() && Float.parseFloat(model.getPrice()) <= 0) {
                                // For a price of zero or less, matching type and subType integers
                                // use the raw wage with no count or unit factor.
                                if (Integer.parseInt(model.getType()) == Integer.parseInt(model.getSubType())) {

                                    wages = Float.parseFloat(model.getSelectBea().get(i).getWages());
                                } else if (Float.parseFloat(model.getAmountValueUnit()) == 0) {
                                    wages = (Float.parseFloat(model.getSelectBea().get(i).getWages())
                                            * (Float.parseFloat(model.getCount())) * Float.parseFloat(model.getPrice())) / 100;
                                } else {

                                    wages = (Float.parseFloat(model.getSelectBea().get(i).getWages())
                                            * (Float.parseFloat(model.getCount())))
                                            * Float.parseFloat(model.getAmountValueUnit()) / 100;
                                }

                            } else if (Float.parseFloat(model.getAmountValueUnit()) == 0) {
                                // A value unit of 0 makes the price the base: wage 10, count 2,
                                // price 100 gives 10 * 2 * 100 / 100 = 20.
                                wages = (Float.parseFloat(model.getSelectBea().get(i).getWages())
                                        * (Float.parseFloat(model.getCount())) * Float.parseFloat(model.getPrice())) / 100;
                            } else {

                                // Otherwise the value unit acts as the percentage factor: wage 10,
                                // count 2, unit 50 gives 10.
                                wages = (Float.parseFloat(model.getSelectBea().get(i).getWages())
                                        * (Float.parseFloat(model.getCount())))
                                        * Float.parseFloat(model.getAmountValueUnit()) / 100;
                            }

                        }
                    }
                }
                // Commission types "1" and "10" reset the beautician's rate to "0"; a null rate is
                // written back unchanged.
                if (null != rate) {
                    if (null != model.getConsumeCommissionType() && model.getConsumeCommissionType().equals("1")) {
                        //提成折扣力度
                        rate = "0";
                    } else if (null != model.getConsumeCommissionType() && model.getConsumeCommissionType().equals("10")) {
                        rate = "0";
                    }
                }
                // Stored with two decimals, so 20.0 becomes "20.00"; String.format uses the
                // default locale, which may write a comma instead of a point.
                model.getSelectBea().get(i).setCaleWages(String.format("%.2f", wages));
                model.getSelectBea().get(i).setRate(rate);
            }
        }


        RelativeLayout normalRelativeLayout = (RelativeLayout) holder.getView(R.id.rlamount);
        //数量产品和自定义金额产品赋值
        RelativeLayout cardRelativeLayout = (RelativeLayout) holder.getView(R.id.rlmoney);
        // The holder is marked non-recyclable so this row's money field is not handed to another
        // position.
        if (model.getType().equals("11")) {
            //开卡
            holder.setIsRecyclable(false);
            normalRelativeLayout.setVisibility(View.GONE);
            cardRelativeLayout.setVisibility(View.VISIBLE);
            EditText moneyEditText = (EditText) holder.getView(R.id.money);
            //此处需要移除旧的监听器, 该监听器用于监听数值变化, 储存
            if (moneyEditText.getTag() != null && moneyEditText.getTag() instanceof TextWatcher){
                // The setText calls below would otherwise fire the previous bind's watcher and
                // copy this row's count into whichever model that watcher captured.
                moneyEditText.removeTextChangedListener((TextWatcher) moneyEditText.getTag());
            }
            holder.setText(R.id.money, model.getCount());
            moneyEditText.setText(model.getCount());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change stores the raw text as the count, an empty string included; no
                    // number check is made here.
                    model.setCount(s.toString());
                }
            };
            moneyEditText.addTextChangedListener(watcher);
            // Kept in the view's plain tag so the next bind can find and remove it before setting
            // text.
            moneyEditText.setTag(watcher);
            // Disabled rows get a read-only field with muted text and the search background
            // colour.
            if (model.isEnable()) {
                moneyEditText.setEnabled(true);
                moneyEditText.setTextColor(mContext.getResources().getColor(R.color.brand_color));
                moneyEditText.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_bg));
            } else {
                moneyEditText.setEnabled(false);
                moneyEditText.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
                moneyEditText.setBackground(mContext.getResources().getDrawable(R.color.search_bg));
            }

        } else {
            normalRelativeLayout.setVisibility(View.VISIBLE);
            cardRelativeLayout.setVisibility(View.GONE);
            final AmountView amountView = (AmountView) holder.getView(R.id.amount);
            // Same watcher swap as the money field, but the watcher is stored under the
            // R.id.amount tag key.
            if(amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher){
                amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
            }
            amountView.setGoods_storage(1000);
            String count = model.getCount();
            // A decimal count is cut at the point before parsing, so "2.5" shows 2; an empty count
            // makes Integer.parseInt throw.
            if(count.contains(".")){
                String substring = count.substring(0, count.indexOf("."));
                amountView.setAmount(Integer.parseInt(substring));
                amountView.setBillProductCount(substring);
            }else{
                amountView.setAmount(Integer.parseInt(count));
                amountView.setBillProductCount(count);
            }
            // The value returned by setTextChangeListener is tagged so the next bind can pass it
            // to removeTextWatcher.
            amountView.setTag(R.id.amount, amountView.setTextChangeListener());
            if (model.isEnable()) {
                amountView.setBtnEnable(true);
                amountView.setProductCountBg(R.color.white);
                amountView.setBillProductColor(R.color.brand_color);
                amountView.setBtnDecreaseBg(R.color.white);
                amountView.setBtnIncreaseBg(R.color.white);
                amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        //选择的列表数量改变了,同时页面展示的数量也需要改变
                        model.setCount("" + amount);
                        amountView.setAmount(Integer.parseInt(model.getCount()));
                        // Binding rows again reruns the commission and consume-price steps with
                        // the new count.
                        notifyDataSetChanged();
                        if (null != model.getMateriesArray()) {
                            for (int i = 0; i < model.getMateriesArray().size(); i++) {
                                Materials materials = model.getMateriesArray().get(i);
                                String singleAmout = materials.getSingleAmount();
                                Float singleAmountFloat = Float.parseFloat(singleAmout);
                                // Each material amount is its single amount times the new
                                // quantity, with one decimal: 0.5 per unit at quantity 3 gives
                                // "1.5".
                                materials.setAmount(String.format("%.1f", singleAmountFloat * amount));

                            }
                        }
                    }
                });
            } else {
                amountView.setBtnEnable(false);
                amountView.setProductCountBg(R.color.search_bg);
                amountView.setBillProductColor(R.color.wechat_cotent);
                amountView.setBtnDecreaseBg(R.color.search_bg);
                amountView.setBtnIncreaseBg(R.color.search_bg);
            }


        }

        TextView deleteTextView = (TextView) holder.getView(R.id.delete);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter removes nothing itself; it only reports the position, for example
                // ("selectConsumeDelete", "2").
                EventBus.getDefault().postSticky(new MessageEvent("selectConsumeDelete", "" + position));
            }
        });

        TextView materialTextView = (TextView) holder.getView(R.id.materials);
        // The payload joins position and subType with a comma, so row 3 with subType 5 sends
        // "3,5".
        materialTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择材料,在这里的品目是消费品目,消费品目的材料品目和消费品目一致
                EventBus.getDefault().postSticky(new MessageEvent("materials", "" + position + "," + model.getSubType()));
            }
        });
        //选择了美疗师
        if (model.getSelectBea() != null) {
            // A new nested adapter and layout manager are created on every bind of a row whose
            // beautician list is non-null, even when it is empty.
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.selectBeaList);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            SelectConsumeBeaAdapter adapter = new SelectConsumeBeaAdapter(mContext);
            recyclerView.setAdapter(adapter);
            adapter.setData(model.getSelectBea());
            //计算美疗师消费的价格
            if (null == model.getAmountValueUnit()) {
                model.setAmountValueUnit("1");
            }
            for (int i = 0; i < model.getSelectBea().size(); i++) {
                SelectBea selectBea = model.getSelectBea().get(i);
                // Consume price is count times value unit with six decimals, so count "2" and unit
                // "1.5" give "3.000000"; the row position is also recorded on each beautician.
                selectBea.setConsumePrice(String.format("%.6f", Double.parseDouble(model.getCount()) * Double.parseDouble(model.getAmountValueUnit())));
                selectBea.setPosition(position);
            }
        }


        TextView materialamont = (TextView) holder.getView(R.id.selectmaterial);
        //选择了材料
        if (model.getMateriesArray() != null && model.getMateriesArray().size() > 0) {
            //材料名称的集合
            StringBuffer stringBuffer = new StringBuffer();

            // A separator "、" is appended after every name, so materials A and B display as
            // "A、B、".
            for (int i = 0; i < model.getMateriesArray().size(); i++) {
                stringBuffer.append(model.getMateriesArray().get(i).getName());
                stringBuffer.append("、");
            }

            materialamont.setVisibility(View.VISIBLE);
            materialamont.setText(stringBuffer.toString());
        } else {
            materialamont.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onItemClickListener(View v, final int position, SelectConsume data) {

    }

    @Override
    protected int inflaterItemLayout(int layoutType) {
        // layoutType is ignored; every row uses the same layout.
        return R.layout.activity_select_consume;
    }


}
