/*
 * Holds one line of an achievements record: a name, a fee and a times value, each stored and
 * returned as plain text.
 */
package com.zalvotix.bean;

public class AchievementsItem {
    private String fee;
    private String name;
    private String times;

    public String getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public String getTimes() {
        return times;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
