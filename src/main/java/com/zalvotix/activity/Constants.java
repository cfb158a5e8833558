package com.zalvotix.activity;

/**
 * 项目中的几个常量
 */

public class Constants {
    public final static String baseUrl="https://yg.app.example";
    public final static String wechatUrl="https://y.app.example";
}
