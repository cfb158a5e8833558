/*
 * Serializable entry for one salesperson: an id, display text, a selection marker, a rate, the
 * chosen position's id and name, and a list of Position options.
 */
package com.zalvotix.bean;

import java.io.Serializable;
import java.util.List;

public class SalesMan implements Serializable{
    private String salesText;
    private String salesSelect;
    /**
     * The rate is text, and nothing here checks its range or format.
     */
    private String salesRate;
    private String salesId;
    /**
     * salePositionId and salePositionName describe one chosen position. They are set apart from
     * positionItem, so nothing keeps them matched to an entry in that list.
     */
    private String salePositionId;
    private String salePositionName;
    /**
     * Serializing a SalesMan also writes this list, which only succeeds if the list and every
     * Position in it are serializable.
     */
    private List<Position> positionItem;


    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getSalesText() {
        return salesText;
    }

    public void setSalesText(String salesText) {
        this.salesText = salesText;
    }

    public String getSalesSelect() {
        return salesSelect;
    }

    public void setSalesSelect(String salesSelect) {
        this.salesSelect = salesSelect;
    }

    public String getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(String salesRate) {
        this.salesRate = salesRate;
    }

    public String getSalePositionId() {
        return salePositionId;
    }

    public void setSalePositionId(String salePositionId) {
        this.salePositionId = salePositionId;
    }

    public String getSalePositionName() {
        return salePositionName;
    }

    public void setSalePositionName(String salePositionName) {
        this.salePositionName = salePositionName;
    }

    public List<Position> getPositionItem() {
        return positionItem;
    }

    public void setPositionItem(List<Position> positionItem) {
        this.positionItem = positionItem;
    }
}
