/*
 * Plain data holder for one achievements record: order number, type and time, amount, member
 * details and the order's item lines. All fields are kept as text except the item list. Accessors
 * get or set fields with no checks or conversion.
 */
package com.zalvotix.bean;

import java.util.List;

public class Achievements {
    /**
     * The money amount is kept as a String, so callers must parse it before doing arithmetic.
     */
    private String amount;
    private String faceImage;
    /**
     * Item lines of the record; this is null until setItem is called.
     */
    private List<AchievementsItem> item;
    private String memberId;
    private String memberLevel;
    private String memberNO;
    private String memberName;
    private String orderNo;
    /**
     * The time stays as the text given, with no date parsing here.
     */
    private String time;
    private String orderType;

    public String getAmount() {
        return amount;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public List<AchievementsItem> getItem() {
        return item;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public String getMemberNO() {
        return memberNO;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTime() {
        return time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setItem(List<AchievementsItem> item) {
        this.item = item;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMemberNO(String memberNO) {
        this.memberNO = memberNO;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
