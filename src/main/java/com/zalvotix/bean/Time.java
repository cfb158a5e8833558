/*
 * Represents one time slot for a multi-type list adapter. It holds the slot text, whether the slot
 * can be used, and an item type fixed at construction, which getItemType hands to the adapter so
 * it can pick a view.
 */
package com.zalvotix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Time implements MultiItemEntity {
    /**
     * These two constants are the intended itemType values, but the constructor accepts any int
     * without checking it.
     */
    public static final int ANAILABLE = 1;

    public static final int UNANAILABLE = 2;
    private String time;
    /**
     * Boxed, so getCanUse returns null until setCanUse is called.
     */
    private Boolean isCanUse;
    private int itemType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Boolean getCanUse() {
        return isCanUse;
    }

    public void setCanUse(Boolean canUse) {
        isCanUse = canUse;
    }

    public Time(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
