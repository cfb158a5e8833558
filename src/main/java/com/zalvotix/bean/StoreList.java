/*
 * Store choice in a list: id, name, a fastNo and a select flag that starts false.
 */
package com.zalvotix.bean;

public class StoreList {
    private String fastNo;
    /**
     * Changed only through setSelect.
     */
    private boolean select;
    private String storeId;
    private String storeName;

    public String getFastNo() {
        return fastNo;
    }

    /**
     * The boolean getter is named getSelect rather than isSelect, so callers must use this name.
     */
    public boolean getSelect() {
        return select;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setFastNo(String fastNo) {
        this.fastNo = fastNo;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
