/*
 * One row of a store ranking: rank index, name, fee text and an allCount total; the ints default
 * to 0 until set.
 */
package com.zalvotix.bean;

public class StoreRankingTen {
    private int allCount;
    private String fee;
    /**
     * Ordering value set by the caller; this class neither computes nor checks it.
     */
    private int index;
    private String name;

    public int getAllCount() {
        return allCount;
    }

    public String getFee() {
        return fee;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
