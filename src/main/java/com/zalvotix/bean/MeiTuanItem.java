/*
 * Holds one item with a name, receiptCode, price, a count and a separately set selectCount, plus a
 * select value, all as text.
 */
package com.zalvotix.bean;

public class MeiTuanItem {
    private String count;
    private String name;
    private String receiptCode;
    /**
     * select is text, not a boolean.
     */
    private String select;
    /**
     * count and selectCount are separate text values; any bound between them is left to callers.
     */
    private String selectCount;
    private String price;

    public String getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getReceiptCode() {
        return receiptCode;
    }

    public String getSelect() {
        return select;
    }

    public String getSelectCount() {
        return selectCount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }
}
