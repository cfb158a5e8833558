/*
 * Holds one reservation entry: reservation id and number, date, state, service type, store, the
 * employee, the member's number, name, level, face image and remark, plus a claim flag. All fields
 * except claim are text, and the class only stores and returns values.
 */
package com.zalvotix.bean;

public class ClaimReve {
    /**
     * claim is a primitive boolean, so it reads false until setClaim(true) is called, and unlike
     * the other fields it can never be null.
     */
    private boolean claim;
    /**
     * The date stays as the text given; no parsing or format check happens here.
     */
    private String date;
    private String employeeName;
    /**
     * The image reference is kept as text; this class does not load or check it.
     */
    private String memberFaceImage;
    private String memberLevel;
    private String memberName;
    private String memberNo;
    private String memberRemark;
    private String no;
    private String reservationId;
    /**
     * Only the state's name is kept, with no separate state code in this class.
     */
    private String stateName;
    /**
     * storeId and storeName are set separately, and nothing here ties one to the other.
     */
    private String storeId;
    private String storeName;
    private String serviceTypeName;

    public boolean getClaim() {
        return claim;
    }

    public String getDate() {
        return date;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getMemberFaceImage() {
        return memberFaceImage;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getMemberRemark() {
        return memberRemark;
    }

    public String getNo() {
        return no;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setClaim(boolean claim) {
        this.claim = claim;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setMemberFaceImage(String memberFaceImage) {
        this.memberFaceImage = memberFaceImage;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setMemberRemark(String memberRemark) {
        this.memberRemark = memberRemark;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
