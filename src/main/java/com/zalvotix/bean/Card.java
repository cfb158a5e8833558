/*
 * Holds data for one card entry tied to an order and a product: product and order-product ids,
 * amount and gift amount, a worth type with its name, a cardSelect value, and a manual discount
 * with its price, all as text. Setters assign values with no checks.
 */
package com.zalvotix.bean;

public class Card {
    /**
     * amount and giftAmount are money values stored as text; they are not parsed or validated
     * here.
     */
    private String amount;
    /**
     * cardSelect is a String, not a boolean, so callers compare its text.
     */
    private String cardSelect;
    private String giftAmount;
    private String productName;
    /**
     * Each discount field is set independently; nothing here keeps manualDiscountPrice in step
     * with manualDiscount or amount.
     */
    private String manualDiscount;
    private String manualDiscountPrice;
    private String orderNo;
    private String orderProductId;
    private String productId;
    private String worthType;
    private String worthTypeName;

    public String getAmount() {
        return amount;
    }

    public String getCardSelect() {
        return cardSelect;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public String getProductId() {
        return productId;
    }

    public String getWorthType() {
        return worthType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardSelect(String cardSelect) {
        this.cardSelect = cardSelect;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setManualDiscount(String manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setManualDiscountPrice(String manualDiscountPrice) {
        this.manualDiscountPrice = manualDiscountPrice;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setWorthType(String worthType) {
        this.worthType = worthType;
    }

    public void setWorthTypeName(String worthTypeName) {
        this.worthTypeName = worthTypeName;
    }
}
