/*
 * Holds one order audit entry: the order, its member, product and price, and who audited it and
 * when, all as text. The only constructor needs the order id, member id and member name. Every
 * other field stays null until its setter runs.
 */
package com.zalvotix.bean;

public class Audit {
    /**
     * auditPerson and auditTime start null and are set only through their setters.
     */
    private String auditPerson;
    private String auditTime;
    private String createTime;
    private String memberId;
    private String memberName;
    private String memberNo;
    private String orderId;
    /**
     * The price is kept as text, so any sum or comparison needs parsing first.
     */
    private String orderPrice;
    private String productName;

    /**
     * No no-argument constructor is declared, so every instance starts from these three values.
     */
    public Audit(String orderId, String memberId, String memberName) {
        this.orderId = orderId;
        this.memberId = memberId;
        this.memberName = memberName;
    }

    public String getAuditPerson() {
        return auditPerson;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getCreateTime() {
        return createTime;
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

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setAuditPerson(String auditPerson) {
        this.auditPerson = auditPerson;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
