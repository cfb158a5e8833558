/*
 * Holds one consumption entry: product and order identifiers, type codes, times consumed, wage
 * settings, price data and two JSON arrays of packages and materials. Two constructors fill it:
 * the first sets the general group of fields, the second, marked for the balance page, swaps
 * several of them for a balance and a select-button flag. There are no setters, so scalar values
 * are fixed at construction and read through getters; only the shared JSON arrays can change
 * afterwards.
 */
package com.zalvotix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

//消耗内容的实体类
public class ConsumeContent implements Parcelable {
    /**
     * Many fields are set by only one of the two constructors, so getters return null for fields
     * the chosen constructor does not take.
     */
    private String mId;
    private String productNo;
    private String productName;
    private String currentType;
    private String productType;
    private String productSuperType;
    private String timesConsume;
    private String times;
    //是否灰色
    private Boolean isGrayBtn;
    /**
     * Boxed Booleans here and below are null when the constructor received null; unboxing them in
     * a condition then throws.
     */
    private Boolean isHaveChildren;
    private Boolean orUnlimited;
    //物料需要的字段
    private String orderId;
    private String orderProductId;
    private String orderNursingId;
    //次卡需要的字段
    private String productId;
    private String productNursingId;
    private String orderNo;
    private String wages;
    private String nursingId;
    private String huLiIntervalDays;


    //两个物料跳转需要传递的字段
    private JSONArray packageArray;
    /**
     * Both arrays are kept by reference, so changes the caller makes later, or a reader makes
     * through the getters, affect this object too.
     */
    private JSONArray materiesArray;
    private String price;
    private String worthTypeName;

    private Boolean isRefundAudit;
    //消耗方式字段
    private String consumeCommissionType;

    private String lowPrice;

    private boolean isFromAccountBlance;
    private String amountValueUnit;
    private String wagesType;
    private String balance;
    private Boolean isHideOrderNo;
    private Boolean isShowSelectBtn;


    /**
     * All String parameters share one type, so argument order matters and a swap compiles
     * silently; productType and productSuperType come before currentType, and huLiIntervalDays
     * before nursingId, unlike the field order. Leaves balance and isShowSelectBtn null.
     */
    public ConsumeContent(String mId, String productNo, String productName, String productType, String productSuperType, String currentType, String timesConsume, String times, Boolean isGrayBtn, Boolean isHaveChildren, Boolean orUnlimited, String orderId, String orderProductId, String orderNursingId, String productId,
                          String productNursingId, String orderNo, String wages, String huLiIntervalDays, String nursingId, JSONArray packageArray, String price, String worthTypeName, Boolean isRefundAudit, String consumeCommissionType, JSONArray materiesArray,
                          String lowPrice,String amountValueUnit,String wagesType,Boolean isHideOrderNo) {
        this.mId = mId;
        this.productNo = productNo;
        this.productName = productName;
        this.productType = productType;
        this.productSuperType = productSuperType;
        this.currentType = currentType;
        this.timesConsume = timesConsume;
        this.times = times;
        this.isGrayBtn = isGrayBtn;
        this.isHaveChildren = isHaveChildren;
        this.orUnlimited = orUnlimited;
        this.orderId = orderId;
        this.orderProductId = orderProductId;
        this.orderNursingId = orderNursingId;
        this.productId = productId;
        this.productNursingId = productNursingId;
        this.orderNo = orderNo;
        this.wages = wages;
        this.huLiIntervalDays = huLiIntervalDays;
        this.nursingId = nursingId;
        this.packageArray = packageArray;
        this.price = price;
        this.worthTypeName = worthTypeName;
        this.isRefundAudit = isRefundAudit;
        this.consumeCommissionType = consumeCommissionType;
        this.materiesArray = materiesArray;
        this.lowPrice = lowPrice;
        this.amountValueUnit = amountValueUnit;
        this.wagesType = wagesType;
        this.isHideOrderNo = isHideOrderNo;
    }
    ////////////////////////////////////////余额页面使用的构造函数////////////
        public ConsumeContent(String mId, String productNo, String productName, String productType, String productSuperType, String timesConsume, String times, Boolean isGrayBtn, Boolean isHaveChildren, Boolean orUnlimited, String orderId, String orderProductId, String orderNursingId, String productId,
                              String productNursingId, String orderNo, String wages, String huLiIntervalDays, String nursingId, JSONArray packageArray, String price, String worthTypeName, Boolean isRefundAudit, String consumeCommissionType, String balance, Boolean isShowSelectBtn) {
        // Balance-page variant: with no currentType, materiesArray, lowPrice, amountValueUnit,
        // wagesType or isHideOrderNo parameter, those getters return null here, while balance and
        // isShowSelectBtn are filled.
        this.mId = mId;
        this.productNo = productNo;
        this.productName = productName;
        this.productType = productType;
        this.productSuperType = productSuperType;
        this.timesConsume = timesConsume;
        this.times = times;
        this.isGrayBtn = isGrayBtn;
        this.isHaveChildren = isHaveChildren;
        this.orUnlimited = orUnlimited;
        this.orderId = orderId;
        this.orderProductId = orderProductId;
        this.orderNursingId = orderNursingId;
        this.productId = productId;
        this.productNursingId = productNursingId;
        this.orderNo = orderNo;
        this.wages = wages;
        this.huLiIntervalDays = huLiIntervalDays;
        this.nursingId = nursingId;
        this.packageArray = packageArray;
        this.price = price;
        this.worthTypeName = worthTypeName;
        this.isRefundAudit = isRefundAudit;
        this.consumeCommissionType = consumeCommissionType;
        this.balance=balance;
        this.isShowSelectBtn=isShowSelectBtn;
    }
/////////////////////////////////////////////////////////////////////

    public String getmId() {
        return mId;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * currentType is filled only by the first constructor; balance-page objects return null.
     */
    public String getCurrentType() {
        return currentType;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductSuperType() {
        return productSuperType;
    }

    public String getTimesConsume() {
        return timesConsume;
    }

    public String getTimes() {
        return times;
    }

    public Boolean getGrayBtn() {
        return isGrayBtn;
    }

    public Boolean getHaveChildren() {
        return isHaveChildren;
    }

    public Boolean getOrUnlimited() {
        return orUnlimited;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public String getOrderNursingId() {
        return orderNursingId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductNursingId() {
        return productNursingId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getWages() {
        return wages;
    }

    public String getHuLiIntervalDays() {
        return huLiIntervalDays;
    }

    public String getNursingId() {
        return nursingId;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public JSONArray getPackageArray() {
        return packageArray;
    }

    public String getPrice() {
        return price;
    }

    public String getWorthTypeName() {
        return worthTypeName;
    }

    public Boolean getRefundAudit() {
        return isRefundAudit;
    }

    public String getConsumeCommissionType() {
        return consumeCommissionType;
    }

    /**
     * Only the first constructor stores a materials array; balance-page objects return null.
     */
    public JSONArray getMateriesArray() {
        return materiesArray;
    }

    /**
     * Set only by the first constructor.
     */
    public String getLowPrice() {
        return lowPrice;
    }


    /**
     * 0 signals that no file descriptors are carried in the parcelled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public boolean isFromAccountBlance(){
        return isFromAccountBlance;
    }

    /**
     * amountValueUnit and wagesType come only from the first constructor and are null on
     * balance-page objects.
     */
    public String getAmountValueUnit() {
        return amountValueUnit;
    }

    public String getWagesType() {
        return wagesType;
    }
    /**
     * Filled only by the balance-page constructor; null otherwise.
     */
    public String getBalance() {
        return balance;
    }
    /**
     * Set only by the first constructor; null for balance-page objects.
     */
    public Boolean getHideOrderNo() {
        return isHideOrderNo;
    }
    /**
     * Set only by the balance-page constructor; null for objects built with the first one.
     */
    public Boolean getShowSelectBtn() {
        return isShowSelectBtn;
    }
}
