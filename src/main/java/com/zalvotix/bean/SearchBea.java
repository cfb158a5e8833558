/*
 * Search result entry with a name, image, bId and commission type, plus a selectUse flag toggled
 * through setSelectUse. Each field has a getter and setter, and nothing is validated.
 */
package com.zalvotix.bean;

public class SearchBea {
    private String consumeCommissionType;
    private String image;
    private String name;
    private String bId;
    /**
     * Primitive boolean, so an entry never set reads as not selected.
     */
    private boolean selectUse;

    public String getConsumeCommissionType() {
        return consumeCommissionType;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getbId() {
        return bId;
    }

    public boolean isSelectUse() {
        return selectUse;
    }

    public void setConsumeCommissionType(String consumeCommissionType) {
        this.consumeCommissionType = consumeCommissionType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectUse(boolean selectUse) {
        this.selectUse = selectUse;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }
}
