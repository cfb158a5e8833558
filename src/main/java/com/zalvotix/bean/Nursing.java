/*
 * Serializable record for one item: a consume rate, source type and name, amount, product type,
 * taken count and two more strings. Every field is a String, so the whole object can be written
 * with standard Java serialization. No accessor converts or checks a value.
 */
package com.zalvotix.bean;

import java.io.Serializable;

public class Nursing implements Serializable {

    private String nursingId;
    private String consumeRate;  //消耗比例
    /**
     * sourceType and sourceName are independent strings, and nothing here keeps them consistent.
     */
    private String sourceType;
    private String sourceName;
    /**
     * The amount is text, so a reader must parse it and handle null or empty values.
     */
    private String amount;
    private String productType;
    /**
     * The count is stored as a string rather than an int.
     */
    private String memberTakeNum;
    private String tId;
    private String surperName;

    public String getNursingId() {
        return nursingId;
    }

    public void setNursingId(String nursingId) {
        this.nursingId = nursingId;
    }

    public String getConsumeRate() {
        return consumeRate;
    }

    public void setConsumeRate(String consumeRate) {
        this.consumeRate = consumeRate;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMemberTakeNum() {
        return memberTakeNum;
    }

    public void setMemberTakeNum(String memberTakeNum) {
        this.memberTakeNum = memberTakeNum;
    }

    /**
     * gettId and settId keep the casing of the field name.
     */
    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getSurperName() {
        return surperName;
    }

    public void setSurperName(String surperName) {
        this.surperName = surperName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
