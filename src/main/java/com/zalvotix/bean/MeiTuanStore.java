/*
 * Plain data holder that links a store's own id and name with a second store name, an open-shop
 * UUID and a bId; each field starts null and changes only through its setter, with no checks or
 * conversion.
 */
package com.zalvotix.bean;

public class MeiTuanStore {
    private String melStoreName;
    private String openShopUUID;
    private String storeId;
    private String storeName;
    /**
     * Read and written only through getbId and setbId, which keep the lowercase b in both accessor
     * names.
     */
    private String bId;

    public String getMelStoreName() {
        return melStoreName;
    }

    public String getOpenShopUUID() {
        return openShopUUID;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getbId() {
        return bId;
    }

    public void setMelStoreName(String melStoreName) {
        this.melStoreName = melStoreName;
    }

    public void setOpenShopUUID(String openShopUUID) {
        this.openShopUUID = openShopUUID;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }
}
