/*
 * Serializable item of a product package: ids, counts and fee for one selectable source, with a
 * parent name and a selection value. Int fields default to 0 and String fields to null until set.
 */
package com.zalvotix.bean;

import java.io.Serializable;

public class ProductListMeal implements Serializable {
    private int canSelectCount;
    private int nursingId;
    private String parantName;
    /**
     * Fee share held as text; parsing is left to the reader.
     */
    private String proportionFee;
    /**
     * Selection state kept as a String, not a boolean, so callers compare text values.
     */
    private String select;
    private String sourceName;
    /**
     * amount, sourceId and sourceType are write-only in this class: each has a setter and no
     * getter.
     */
    private int amount;
    private int sourceId;
    private int sourceType;

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public int getNursingId() {
        return nursingId;
    }

    public String getParantName() {
        return parantName;
    }

    public String getProportionFee() {
        return proportionFee;
    }

    public String getSelect() {
        return select;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    public void setNursingId(int nursingId) {
        this.nursingId = nursingId;
    }

    public void setParantName(String parantName) {
        this.parantName = parantName;
    }

    public void setProportionFee(String proportionFee) {
        this.proportionFee = proportionFee;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
