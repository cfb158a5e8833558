/*
 * Holds one consumable item row as a plain mutable bean: order, product and nursing identifiers,
 * price and wage figures, type flags, an optional materials list and a payment-source flag.
 * Nothing is computed or validated. Each setter stores its argument as given, so nulls pass
 * through and every String field reads null until set. Values that look numeric, such as prices,
 * wages and interval days, are kept as Strings, so callers must parse them and handle null or
 * non-numeric text. Many fields share names and types with SelectConsume, so the two line up by
 * name.
 */
package com.zalvotix.bean;

import java.util.List;

public class SearchConsume {
    private String orderId;
     private String orderProductId;
     private String productId;
     private String orderNursingId;
     private String productNursingId;
     private String orderNo;
    private String mId;//商品id
    private String No;
    private String Name;
    private String originalPrice;
    private String wages;
    private String huLiIntervalDays;
    private String type;
    private String select;
    private String nursingId;
    private String worthTypeName;//（套餐、次卡）
    /**
     * Primitive, so it reads 0 rather than null when nothing was set, and a caller cannot tell an
     * unset count from a real zero.
     */
    private int times;
    private String consumeCommissionType;//列表返回的服务/套餐里面的提成设置乐观提成2，悲观提成1
    /**
     * A fresh instance holds 0, which is neither of the two listed codes, so 0 marks a value that
     * was never set.
     */
    private int wagesType;//1:工资;2：提成
    /**
     * Boxed Boolean, so it stays null until set and getOrUnlimited returns that null. Using the
     * result directly in an if or with ! would then throw NullPointerException.
     */
    private Boolean orUnlimited; //是否是此次无限次
    //材料返回的参数
    private List<Materials> materiesArray;//此参数有 说明是商品：原价，提成
    private String lowPrice;//面议
    private String amountValueUnit;//面议值金额
    /**
     * The field is named isFromAccountBlance, but the accessors isFromAccountBlance and
     * setFromAccountBlance follow the boolean bean pattern. A mapper that reads fields sees the
     * key isFromAccountBlance, while one that reads accessors sees the property fromAccountBlance.
     */
    private boolean isFromAccountBlance;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNursingId() {
        return orderNursingId;
    }

    public void setOrderNursingId(String orderNursingId) {
        this.orderNursingId = orderNursingId;
    }

    public String getProductNursingId() {
        return productNursingId;
    }

    public void setProductNursingId(String productNursingId) {
        this.productNursingId = productNursingId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getNo() {
        return No;
    }

    /**
     * The field No and the parameter no differ only by case, so the plain assignment reaches the
     * field without a this. prefix.
     */
    public void setNo(String no) {
        No = no;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public String getHuLiIntervalDays() {
        return huLiIntervalDays;
    }

    public void setHuLiIntervalDays(String huLiIntervalDays) {
        this.huLiIntervalDays = huLiIntervalDays;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getNursingId() {
        return nursingId;
    }

    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }

    public String getWorthTypeName() {
        return worthTypeName;
    }

    public void setWorthTypeName(String worthTypeName) {
        this.worthTypeName = worthTypeName;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public Boolean getOrUnlimited() {
        return orUnlimited;
    }

    public void setOrUnlimited(Boolean orUnlimited) {
        this.orUnlimited = orUnlimited;
    }

    public int getWagesType() {
        return wagesType;
    }

    public void setWagesType(int wagesType) {
        this.wagesType = wagesType;
    }

    public String getConsumeCommissionType() {
        return consumeCommissionType;
    }

    public void setConsumeCommissionType(String consumeCommissionType) {
        this.consumeCommissionType = consumeCommissionType;
    }

    public List<Materials> getMateriesArray() {
        return materiesArray;
    }

    public void setMateriesArray(List<Materials> materiesArray) {
        this.materiesArray = materiesArray;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getAmountValueUnit() {
        return amountValueUnit;
    }

    public void setAmountValueUnit(String amountValueUnit) {
        this.amountValueUnit = amountValueUnit;
    }

    public boolean isFromAccountBlance() {
        return isFromAccountBlance;
    }

    public void setFromAccountBlance(boolean fromAccountBlance) {
        isFromAccountBlance = fromAccountBlance;
    }
}
