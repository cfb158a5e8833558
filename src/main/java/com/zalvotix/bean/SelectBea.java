/*
 * Selectable item carrying a name, bId, position data and wage settings (rate, wage text, computed
 * wage, wage type) for one selection. It is Serializable and Cloneable so a copy can be edited
 * apart from the original; several fields, such as canEditWages, needCale, consumePrice and
 * positionItem, are write-only in this class.
 */
package com.zalvotix.bean;

import java.util.List;

public class SelectBea implements java.io.Serializable, Cloneable {
    private String caleWages;
    private String name;
    private String positionId;
    private String rate;
    private String wages;
    /**
     * Primitive int that reads as 0 until setWagesType runs.
     */
    private int wagesType;
    private String bId;
    private boolean canEditWages;
    private String consumeCommissionType;
    private String consumePrice;
    private boolean needCale;
    /**
     * Plain int index that defaults to 0; it is separate from positionId and positionName.
     */
    private int position;
    /**
     * Position implements Serializable, which serializing this list requires.
     */
    private List<Position> positionItem;
    private String positionName;
    private boolean selectUse;

    public String getCaleWages() {
        return caleWages;
    }

    public String getName() {
        return name;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRate() {
        return rate;
    }

    public String getWages() {
        return wages;
    }

    public int getWagesType() {
        return wagesType;
    }

    public String getbId() {
        return bId;
    }

    public void setCaleWages(String caleWages) {
        this.caleWages = caleWages;
    }

    public void setCanEditWages(boolean canEditWages) {
        this.canEditWages = canEditWages;
    }

    public void setConsumeCommissionType(String consumeCommissionType) {
        this.consumeCommissionType = consumeCommissionType;
    }

    public void setConsumePrice(String consumePrice) {
        this.consumePrice = consumePrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedCale(boolean needCale) {
        this.needCale = needCale;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionItem(List<Position> positionItem) {
        this.positionItem = positionItem;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSelectUse(boolean selectUse) {
        this.selectUse = selectUse;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public void setWagesType(int wagesType) {
        this.wagesType = wagesType;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Field-by-field copy from Object.clone: the String fields are immutable, but positionItem is
     * the same List object in copy and original, so adding to or removing from it through one
     * shows in the other.
     */
    @Override
    public SelectBea clone() {
        try {
            return (SelectBea) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
