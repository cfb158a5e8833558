/*
 * Carries one selected consumable entry as a mutable bean. It records which order, product and
 * nursing record the entry comes from, its kind and sub-kind, the amount or count, pricing, the
 * participating SelectBea list with its count, the materials, and balance and payment-source
 * details. There is no logic: every setter stores its argument unchanged, and String fields stay
 * null until set. It implements Serializable, so it can go through Java serialization as long as
 * every field value is itself serializable.
 */
package com.zalvotix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and previously serialized instances then fail
 * to deserialize.
 */
public class SelectConsume implements Serializable {
    /**
     * Primitive, so a fresh instance holds 0, a value outside the two listed codes that marks it
     * as unset.
     */
    private int wagesType;//1:工资;2：提成
    private String orderId;
    private String surplusConsume;//新卡激活可剩余消耗次数（如果不存在则默认是1）
    private String orderProductId;
    private String productId;
    private String orderNursingId;
    private String orderNo;
    private String productNursingId;
    private String huLiIntervalDays;//类型；护理时需要时间
    private String No;//编号
    private String Name;//名称
    private String Wages;//原价和提成
    private String nursingId;//规格id
    /**
     * Serializing this bean requires the list object and each SelectBea in it to be serializable.
     * A non-serializable element makes writeObject throw NotSerializableException.
     */
    private List<SelectBea> selectBea;//技师列表
    /**
     * Kept as its own String rather than derived from selectBea, so nothing here keeps it in step
     * with the list's size. Callers update it themselves.
     */
    private String count;//参与技师数
    /**
     * The kind codes are compared as text, so a caller must match the exact String, such as "1",
     * not an int.
     */
    private String type;//1护理 2，项目 3 材料，4项目售卖 5材料售卖
    // 如果是在线售卖：0堂售，1在线售卖
    private String subType;
    private String consumeNursingId;
    private String worthTypeName;//"worthTypeName": "（套餐", 可以取 "worthTypeName": "次卡",
    private String amount;//金额或者次数
    private boolean isEnable;//是否开通当前可用（项目或者护理的去激活，默认都是true）
    private String fee;//（面议的商品价格，主要用于展示，增项目和售卖项目这里使用）
    private String accountBalance;
    private String consumeCommissionType;//列表返回的服务/套餐里面的提成设置乐观提成2，悲观提成1
    private String totalPrice;//总价，主要用于材料售卖
    //材料返回的参数
    private List<Materials> materiesArray;//此参数有 说明是商品：原价，提成
    private String lowPrice;//面议
    private String amountValueUnit;//面议值金额
    /**
     * The accessor pair isFromAccountBlance and setFromAccountBlance exposes this as the bean
     * property fromAccountBlance. Mappers that read fields see the name isFromAccountBlance
     * instead.
     */
    private boolean isFromAccountBlance;//是否账户余额支付
    private String price;//面议金额
    /**
     * Stored separately from accountBalance, and nothing in this class relates the two values.
     */
    private String balance; //账户余额

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSurplusConsume() {
        return surplusConsume;
    }

    public void setSurplusConsume(String surplusConsume) {
        this.surplusConsume = surplusConsume;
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

    public String getHuLiIntervalDays() {
        return huLiIntervalDays;
    }

    public void setHuLiIntervalDays(String huLiIntervalDays) {
        this.huLiIntervalDays = huLiIntervalDays;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNo() {
        return No;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field. Without it, the parameter would just be assigned to itself.
     */
    public void setNo(String No) {
        this.No = No;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getWages() {
        return Wages;
    }

    public void setWages(String Wages) {
        this.Wages = Wages;
    }

    public String getNursingId() {
        return nursingId;
    }

    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }

    public List<SelectBea> getSelectBea() {
        return selectBea;
    }

    public void setSelectBea(List<SelectBea> selectBea) {
        this.selectBea = selectBea;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getConsumeNursingId() {
        return consumeNursingId;
    }

    public void setConsumeNursingId(String consumeNursingId) {
        this.consumeNursingId = consumeNursingId;
    }

    public String getWorthTypeName() {
        return worthTypeName;
    }

    public void setWorthTypeName(String worthTypeName) {
        this.worthTypeName = worthTypeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getWagesType() {
        return wagesType;
    }

    public void setWagesType(int wagesType) {
        this.wagesType = wagesType;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getConsumeCommissionType() {
        return consumeCommissionType;
    }

    public void setConsumeCommissionType(String consumeCommissionType) {
        this.consumeCommissionType = consumeCommissionType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
