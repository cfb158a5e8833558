/*
 * A time slot label with a public isSelect flag that callers set and read directly.
 */
package com.zalvotix.bean;

public class TimeQuantum {
    private String time;
    public boolean isSelect;

    public String getTime() {
        return time;
    }
}
