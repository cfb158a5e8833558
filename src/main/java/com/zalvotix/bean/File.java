/*
 * Holds one member's profile and spending figures. Every field is a string except the int type,
 * and each field has a plain getter and setter that neither checks nor converts the value. String
 * fields are null and type is 0 until they are set, so a reader that parses amounts or counts must
 * handle null and non-numeric text.
 */
package com.zalvotix.bean;

public class File {

    /**
     * Int tag with no range check; it reads as 0 if it was never set.
     */
    private int type;
    private String name;
    private String customerId;  //会员ID
    /**
     * Stored apart from customerId, and nothing here keeps the two in step.
     */
    private String customerNO;
    private String debt; //欠款
    private String sales;
    private String level;
    private String sex;
    /**
     * The image reference is only a string; nothing here loads it or checks it.
     */
    private String faceImage;
    private String amount; //充值金额
    private String avgPrice; //平均消费
    /**
     * The value is text, so a reader needs a parse to get a day count from it.
     */
    private String lastDays; //最后一次时间
    private String avgArrvie; //平均进店次数
    /**
     * residueFee and residueTimes are separate strings, and nothing here links them to each other.
     */
    private String residueFee;
    private String residueTimes;
    /**
     * The count is text rather than an int, so any arithmetic needs a parse that can fail on empty
     * or non-numeric input.
     */
    private String returnVisitCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerNO() {
        return customerNO;
    }

    public void setCustomerNO(String customerNO) {
        this.customerNO = customerNO;
    }

    public String getDebt() {
        return debt;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getLastDays() {
        return lastDays;
    }

    public void setLastDays(String lastDays) {
        this.lastDays = lastDays;
    }

    public String getAvgArrvie() {
        return avgArrvie;
    }

    public void setAvgArrvie(String avgArrvie) {
        this.avgArrvie = avgArrvie;
    }

    public String getResidueFee() {
        return residueFee;
    }

    public void setResidueFee(String residueFee) {
        this.residueFee = residueFee;
    }

    public String getResidueTimes() {
        return residueTimes;
    }

    public void setResidueTimes(String residueTimes) {
        this.residueTimes = residueTimes;
    }

    public String getReturnVisitCount() {
        return returnVisitCount;
    }

    public void setReturnVisitCount(String returnVisitCount) {
        this.returnVisitCount = returnVisitCount;
    }

    /**
     * Returns 0 for an object whose type was never set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
