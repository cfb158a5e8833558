/*
 * One named fee line of a salary breakdown, with name and amount both stored as Strings.
 */
package com.zalvotix.bean;

public class SalayDetail {
    private String fee;
    private String name;

    public String getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }
}
