package com.zalvotix.bean;

import java.io.Serializable;
import java.util.List;

public class Receivables implements Serializable {
    private String faceImage;
    private String feeTotal;
    private String memberId;
    private String memberName;
    private String memberNo;
    private String memberTypeName;
    private String orderId;
    private String orderNumber;
    private String orderTime;
    private String phone;
    private String sex;
    private List<SalesMan> list;
    private String stateName;

    public String getFaceImage() {
        return faceImage;
    }

    public String getFeeTotal() {
        return feeTotal;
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

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setFeeTotal(String feeTotal) {
        this.feeTotal = feeTotal;
    }

    public void setList(List<SalesMan> list) {
        this.list = list;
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

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
