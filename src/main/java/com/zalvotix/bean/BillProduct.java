/*
 * Serializable description of one product line at checkout: identifiers, list, activity, member
 * and label prices, paid and gifted counts, worth settings, coupon details, nursing items, price
 * items and set-meal products, plus a few display flags. It has no logic; every member is a field
 * with a getter and setter. Prices and counts are strings, so arithmetic happens in callers after
 * parsing. Being Serializable lets whole instances, nested lists included, go through Java
 * serialization.
 */
package com.zalvotix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 结账中包含了产品的商品信息
 */

public class BillProduct implements Serializable {
    /**
     * Prices, counts and rates below are strings as received; null means never set, and callers
     * must parse them before comparing or adding.
     */
    private String no;
    private String name;
    private String type;
    private String originalPrice;
    private String activityPrice;
    private String price;//现价

    private String count;
    private String timesOfPaied;//已付次数
    private String timesOfGift;//赠送次数
    private String consumeRate; //消耗比例

    private String worthEnableEdit;
    private String worthType;
    private String worthTypeValue;

    private String productSelect;
    /**
     * Nested lists are serialized with the object, so Beautician, Nursing and ProductMeal elements
     * must themselves be serializable or writing an instance fails with NotSerializableException.
     */
    private List<Beautician> priceItem;

    private List<Nursing> item;  //产品护理项目信息
    /**
     * Primitive booleans default to false, unlike the boxed Booleans further down, which start
     * null.
     */
    private boolean isSourceFromDiscountStrength;   //是否来源于折扣量比例字段

    private String cardDiscountStrength;//卡内折扣比例
    private String memberPrice;//会员价
    private String discountMinsPrice;//折扣后最小价格
    private boolean isMemberDiscount;//是否是会员价
    private String manualDiscount;//手动折扣
    private String labelPrice;//标签价
    private String manualDiscountPrice;//手动折扣 后的 商品价格
    private List<ProductMeal> productMealList;//产品配套商品信息

    private String memberTakeNum; //会员附赠次数

    private String spec;
    private String nursingCount;
    private List<Beautician> couponsList;
    private String couponName;
    private String couponMsg;
    private String couponId;
    private String couponAmount;
    /**
     * Boxed flags start null; unboxing them in a condition before a setter runs throws
     * NullPointerException.
     */
    private Boolean isShowHeader;
    private Boolean isSatisfy;
    /**
     * Plain int, 0 until set; it is carried with the data and not derived from any other field.
     */
    private int scrollX;

    /**
     * Unlike the other flags this one starts true, so price editing counts as allowed unless
     * something sets it false.
     */
    private Boolean priceCanChange=true;//价格是否可修改

    /**
     * enableOrder and bId start as empty strings rather than null, so calling equals on them does
     * not throw before a setter runs.
     */
    private String enableOrder = "";//是否可下单

    private String bId = "";
    /**
     * Boxed Double, null until set, so unboxing an unset rating throws.
     */
    private Double rating;//评分


    /**
     * Accessor names keep the field's lowercase b, giving getbId and setbId.
     */
    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimesOfPaied() {
        return timesOfPaied;
    }

    public void setTimesOfPaied(String timesOfPaied) {
        this.timesOfPaied = timesOfPaied;
    }

    public String getTimesOfGift() {
        return timesOfGift;
    }

    public void setTimesOfGift(String timesOfGift) {
        this.timesOfGift = timesOfGift;
    }

    public String getProductSelect() {
        return productSelect;
    }

    public void setProductSelect(String productSelect) {
        this.productSelect = productSelect;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getConsumeRate() {
        return consumeRate;
    }

    public void setConsumeRate(String consumeRate) {
        this.consumeRate = consumeRate;
    }

    public List<Nursing> getItem() {
        return item;
    }

    public void setItem(List<Nursing> item) {
        this.item = item;
    }

    /**
     * The is-prefixed boolean field gets isMemberDiscount and setMemberDiscount, dropping the
     * prefix from the setter's name.
     */
    public boolean isMemberDiscount() {
        return isMemberDiscount;
    }

    public void setMemberDiscount(boolean memberDiscount) {
        isMemberDiscount = memberDiscount;
    }

    public String getWorthTypeValue() {
        return worthTypeValue;
    }

    public void setWorthTypeValue(String worthTypeValue) {
        this.worthTypeValue = worthTypeValue;
    }

    public String getWorthType() {
        return worthType;
    }

    public void setWorthType(String worthType) {
        this.worthType = worthType;
    }

    public String getWorthEnableEdit() {
        return worthEnableEdit;
    }

    public void setWorthEnableEdit(String worthEnableEdit) {
        this.worthEnableEdit = worthEnableEdit;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getDiscountMinsPrice() {
        return discountMinsPrice;
    }

    public void setDiscountMinsPrice(String discountMinsPrice) {
        this.discountMinsPrice = discountMinsPrice;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public List<Beautician> getPriceItem() {
        return priceItem;
    }

    /**
     * The list reference is stored directly, so later changes the caller makes to that list show
     * through the getter.
     */
    public void setPriceItem(List<Beautician> priceItem) {
        this.priceItem = priceItem;
    }

    public List<ProductMeal> getProductMealList() {
        return productMealList;
    }

    public void setProductMealList(List<ProductMeal> productMealList) {
        this.productMealList = productMealList;
    }

    public String getMemberTakeNum() {
        return memberTakeNum;
    }
    public void setMemberTakeNum(String memberTakeNum) {
        this.memberTakeNum = memberTakeNum;
    }

    public String getLabelPrice() {
        return labelPrice;
    }
    public void setLabelPrice(String labelPrice) {
        this.labelPrice = labelPrice;
    }

    public String getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(String manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getCardDiscountStrength() {
        return cardDiscountStrength;
    }

    public void setCardDiscountStrength(String cardDiscountStrength) {
        this.cardDiscountStrength = cardDiscountStrength;
    }

    public String getManualDiscountPrice() {
        return manualDiscountPrice;
    }

    public void setManualDiscountPrice(String manualDiscountPrice) {
        this.manualDiscountPrice = manualDiscountPrice;
    }

    /**
     * Same naming pattern as the member discount flag: the is prefix is dropped on the setter.
     */
    public boolean isSourceFromDiscountStrength() {
        return isSourceFromDiscountStrength;
    }

    public void setSourceFromDiscountStrength(boolean sourceFromDiscountStrength) {
        isSourceFromDiscountStrength = sourceFromDiscountStrength;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getNursingCount() {
        return nursingCount;
    }

    public void setNursingCount(String nursingCount) {
        this.nursingCount = nursingCount;
    }

    /**
     * couponsList holds Beautician elements like priceItem and is stored by reference as given.
     */
    public List<Beautician> getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(List<Beautician> couponsList) {
        this.couponsList = couponsList;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Boxed Boolean accessors use get rather than is, so this pair is getShowHeader and
     * setShowHeader for field isShowHeader.
     */
    public Boolean getShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(Boolean showHeader) {
        isShowHeader = showHeader;
    }

    public Boolean getSatisfy() {
        return isSatisfy;
    }

    public void setSatisfy(Boolean satisfy) {
        isSatisfy = satisfy;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public String getEnableOrder() {
        return enableOrder;
    }

    public void setEnableOrder(String enableOrder) {
        this.enableOrder = enableOrder;
    }

    /**
     * Returns the boxed flag, true by default; setting null makes later unboxing throw.
     */
    public Boolean getPriceCanChange() {
        return priceCanChange;
    }

    public void setPriceCanChange(Boolean priceCanChange) {
        this.priceCanChange = priceCanChange;
    }
}
