/*
 * Carries a store id, a brand id and a money string.
 */
package com.zalvotix.bean;

public class Person {

    /**
     * StoreId and Money are public and can be changed without the setters, while BrandId can only
     * be reached through its accessors.
     */
    public String StoreId;
    private String BrandId;
    public String Money;

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String value) {
        this.StoreId = value;
    }


    public String getMoney() {
        return Money;
    }

    public void setMoney(String value) {
        this.Money = value;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String value) {
        this.BrandId = value;
    }
}
