/*
 * Holds one discount line: a name, an amount, a coupon name and value, and a pay mode, all as text
 * with plain getters and setters.
 */
package com.zalvotix.bean;

public class Discounts {
    /**
     * amount and couponValue are stored as text, so arithmetic on them needs parsing first.
     */
    private String amount;
    private String couponName;
    private String couponValue;
    private String name;
    private String payMode;

    public String getAmount() {
        return amount;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getName() {
        return name;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }
}
