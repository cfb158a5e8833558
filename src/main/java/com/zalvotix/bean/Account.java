/*
 * Plain data holder for one transfer record: account id, source and target account names and
 * phones, real and virtual amounts and a time, each kept as a string with a getter and setter.
 */
package com.zalvotix.bean;

/**
 * No validation or conversion happens here; every field is null until its setter runs and keeps
 * the raw string that was set.
 */
public class Account {
    private String accountId;          //账户id
    private String fromAccountName;          //转出账户名
    private String toAccountName;            //转入账户名
    private String fromMobilePhone;          //转出源
    private String toMobilePhone;          //转入源
    /**
     * Amounts are strings, so any sum or comparison needs parsing by the caller, which must also
     * deal with empty or non-numeric values.
     */
    private String realAmount;               //实充金额
    private String virtualAmount;            //虚充金额
    private String time;                //时间

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFromAccountName() {
        return fromAccountName;
    }

    public void setFromAccountName(String fromAccountName) {
        this.fromAccountName = fromAccountName;
    }

    public String getToAccountName() {
        return toAccountName;
    }

    public void setToAccountName(String toAccountName) {
        this.toAccountName = toAccountName;
    }

    public String getFromMobilePhone() {
        return fromMobilePhone;
    }

    public void setFromMobilePhone(String fromMobilePhone) {
        this.fromMobilePhone = fromMobilePhone;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getVirtualAmount() {
        return virtualAmount;
    }

    public void setVirtualAmount(String virtualAmount) {
        this.virtualAmount = virtualAmount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToMobilePhone() {
        return toMobilePhone;
    }

    public void setToMobilePhone(String toMobilePhone) {
        this.toMobilePhone = toMobilePhone;
    }
}
