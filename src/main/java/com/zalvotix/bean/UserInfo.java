/*
 * Local login record with id, login name, brand id and password, each with a getter and setter.
 */
package com.zalvotix.bean;

/**
 * 登录用户（person.db 的 Person 表）
 */
public class UserInfo {
    /**
     * Sent as LoginUserId by InStoreDialog, which also sends brandId as BrandId and loginName as
     * LoginUserName.
     */
    private int id;
    private String loginName;
    private int brandId;
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
