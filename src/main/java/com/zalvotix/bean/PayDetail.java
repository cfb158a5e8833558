/*
 * Holds one payment entry of an order: amount, pay time, pay type, cancel state, the paying
 * member's id, name, number and icon, and several payment reference numbers. Every value, amount
 * included, is kept as a String, so any arithmetic needs parsing by the caller; fields start null
 * until their setters run.
 */
package com.zalvotix.bean;

public class PayDetail {
    /**
     * Text, not a number; a null or non-numeric value surfaces only where a caller parses it.
     */
    private String amount;
    private String cancelOrderState;
    private String memberIcon;
    private String memberId;
    private String memberName;
    private String memberNo;
    private String payNOWxAli;
    private String payTime;
    private String realPayNo;
    private String userPayType;
    /**
     * payNo, payPass and voucherNo can be written through setters, but this class gives no getter
     * for any of them.
     */
    private String payNo;
    private String payPass;
    private String voucherNo;

    public String getAmount() {
        return amount;
    }

    public String getCancelOrderState() {
        return cancelOrderState;
    }

    public String getMemberIcon() {
        return memberIcon;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    /**
     * Returns payNOWxAli as set; it is separate from realPayNo and payNo, each with its own
     * setter.
     */
    public String getPayNOWxAli() {
        return payNOWxAli;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getRealPayNo() {
        return realPayNo;
    }

    public String getUserPayType() {
        return userPayType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCancelOrderState(String cancelOrderState) {
        this.cancelOrderState = cancelOrderState;
    }

    public void setMemberIcon(String memberIcon) {
        this.memberIcon = memberIcon;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPayNOWxAli(String payNOWxAli) {
        this.payNOWxAli = payNOWxAli;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setRealPayNo(String realPayNo) {
        this.realPayNo = realPayNo;
    }

    public void setUserPayType(String userPayType) {
        this.userPayType = userPayType;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }
}
