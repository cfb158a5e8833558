/*
 * Section row for the grouped list from the SectionEntity library. A header row carries order
 * summary strings, while a content row wraps one ConsumeContent item handed to SectionEntity. The
 * two header constructors fill different fields, so a header has either step set or the paid,
 * consumed and balance amounts set, and the others stay null.
 */
package com.zalvotix.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public class ConsumeHeader extends SectionEntity<ConsumeContent> {

    private List<ConsumeContent> consumeContent;
    private String orderId;
    private String debt;
    private String type;
    private String step;
    private String paiedAmount;
    private String consumedAmount;
    private String balance;


    /**
     * Header form that takes a step value; paiedAmount, consumedAmount and balance stay null.
     */
    public ConsumeHeader(boolean isHeader, String header, String orderId, String debt, String type,String step) {
        super(isHeader, header);
        this.orderId = orderId;
        this.debt = debt;
        this.type = type;
        this.step = step;
    }

    /**
     * Header form that takes the three amount strings; step stays null.
     */
    public ConsumeHeader(boolean isHeader, String header, String orderId, String debt, String type,String paiedAmount,String consumedAmount,String balance) {
        super(isHeader, header);
        this.orderId = orderId;
        this.debt = debt;
        this.type = type;
        this.paiedAmount = paiedAmount;
        this.consumedAmount = consumedAmount;
        this.balance = balance;
    }


    /**
     * Content row: the item goes to SectionEntity, and every header field declared here stays
     * null.
     */
    public ConsumeHeader(ConsumeContent consumeContent) {
        super(consumeContent);
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDebt() {
        return debt;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ConsumeContent> getConsumeContent() {
        return consumeContent;
    }

    public String getPaiedAmount() {
        return paiedAmount;
    }


    public String getConsumedAmount() {
        return consumedAmount;
    }

    public String getBalance() {
        return balance;
    }

    public String getStep() {
        return step;
    }
}
