/*
 * Holds one material entry: id, materieId, no, name, spec, type name, units, amounts and a select
 * value, all as text. The class is Serializable and Cloneable, and clone gives a field-by-field
 * copy that can be changed without touching the original.
 */
package com.zalvotix.bean;

public class Materials implements java.io.Serializable, Cloneable {
    /**
     * amount and singleAmount are separate text values; neither is derived from the other here.
     */
    private String amount;
    private String consumeUnit;
    private String id;
    private String materieId;
    private String minbzUnit;
    private String name;
    /**
     * select is a String, and a clone gets its own reference that can be set independently.
     */
    private String select;
    private String singleAmount;
    private String spec;
    private String no;
    private String typeName;

    public String getAmount() {
        return amount;
    }

    public String getConsumeUnit() {
        return consumeUnit;
    }

    public String getId() {
        return id;
    }

    public String getMaterieId() {
        return materieId;
    }

    public String getMinbzUnit() {
        return minbzUnit;
    }

    public String getName() {
        return name;
    }

    public String getSelect() {
        return select;
    }

    public String getSingleAmount() {
        return singleAmount;
    }

    public String getSpec() {
        return spec;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setConsumeUnit(String consumeUnit) {
        this.consumeUnit = consumeUnit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterieId(String materieId) {
        this.materieId = materieId;
    }

    public void setMinbzUnit(String minbzUnit) {
        this.minbzUnit = minbzUnit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setSingleAmount(String singleAmount) {
        this.singleAmount = singleAmount;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public Materials clone() {
        try {
            return (Materials) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
