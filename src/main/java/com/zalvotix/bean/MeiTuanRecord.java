/*
 * Holds one record: mId, orderNo and consumeNo, title, status, amount and fee, the member's name
 * and number, customeId, store name, organizationId, brandId, creator, creation time and a
 * resultJson string. Every field is text, and the accessors store and return values without checks
 * or parsing.
 */
package com.zalvotix.bean;

public class MeiTuanRecord {
    /**
     * amount and fee are separate text values; neither is computed from the other here.
     */
    private String amount;
    private String consumeNo;
    /**
     * createTime is kept as text, so sorting by it means parsing first.
     */
    private String createTime;
    private String creator;
    private String customeId;
    private String memberName;
    private String memberNo;
    private String orderNo;
    /**
     * organizationId and brandId are set independently; nothing here ties one to the other.
     */
    private String organizationId;
    /**
     * resultJson is stored as raw text; nothing in this class parses or checks it.
     */
    private String resultJson;
    /**
     * status is text, so callers compare its exact value.
     */
    private String status;
    private String storeName;
    private String title;
    /**
     * mId, orderNo and consumeNo are three separate values, each set through its own setter.
     */
    private String mId;
    private String brandId;
    private String fee;

    public String getAmount() {
        return amount;
    }

    public String getConsumeNo() {
        return consumeNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCustomeId() {
        return customeId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getResultJson() {
        return resultJson;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }

    public String getmId() {
        return mId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setConsumeNo(String consumeNo) {
        this.consumeNo = consumeNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCustomeId(String customeId) {
        this.customeId = customeId;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
