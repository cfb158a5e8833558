/*
 * Plain bean holding a store's id and name and its brand's id and name, with a getter and setter
 * for each.
 */
package com.zalvotix.bean;

public class StoreInfo {
    /**
     * Unlike the other three fields, this one is public, so code can read or write it directly and
     * bypass setStoreId.
     */
    public String StoreId;
    private String BrandId;
    private String StoreName;
    private String BrandName;

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }
}
