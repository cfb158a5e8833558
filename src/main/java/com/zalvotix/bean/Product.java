/*
 * Holds one coupon's id, name, money, type, red type and usage limit, plus two strings that record
 * whether it was picked and in which order. Every value is a string behind a plain getter and
 * setter with no checks, so numeric fields must be parsed by the reader.
 */
package com.zalvotix.bean;

public class Product {

    private String couponsId;
    private String couponsName;
    /**
     * The money is text and is null until set.
     */
    private String couponsMoney;
    private String couponsType;
    private String couponsRedType;
    /**
     * The usage limit is an opaque string, and nothing here compares it with an amount.
     */
    private String couponsUseLimit;
    /**
     * The selection flag is held as a string; together with selectIndex it records both whether
     * the coupon was chosen and its place in the order.
     */
    private String select;
    private String selectIndex;  //第几个选择

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public String getCouponsMoney() {
        return couponsMoney;
    }

    public void setCouponsMoney(String couponsMoney) {
        this.couponsMoney = couponsMoney;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    public String getCouponsRedType() {
        return couponsRedType;
    }

    public void setCouponsRedType(String couponsRedType) {
        this.couponsRedType = couponsRedType;
    }

    public String getCouponsUseLimit() {
        return couponsUseLimit;
    }

    public void setCouponsUseLimit(String couponsUseLimit) {
        this.couponsUseLimit = couponsUseLimit;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(String selectIndex) {
        this.selectIndex = selectIndex;
    }
}
