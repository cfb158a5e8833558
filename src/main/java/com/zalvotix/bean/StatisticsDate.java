/*
 * Immutable triple of a type and two date strings, fixed by the constructor in public final fields
 * with no checks, so any null passed in is kept.
 */
package com.zalvotix.bean;

/**
 * 统计日期的bean
 */
public class StatisticsDate {
    public final String type;
    public final String bDate;
    public final String aDate;

    public StatisticsDate(String type, String bDate, String aDate) {
        this.type = type;
        this.bDate = bDate;
        this.aDate = aDate;
    }
}
