package com.zalvotix.bean;

public class TimeQuantum {
    private String time;

    public String getTime() {
        return time;
    }
}
