/*
 * Holds service base addresses, each read once at class load from the same-named system property,
 * so setting the property later has no effect.
 */
package com.zalvotix.tool;

/**
 * 项目中的几个常量
 * 两个地址可由系统属性 baseUrl / wechatUrl / portalUrl 改写（测试时指向本机）
 */

public class Constants {
    public final static String baseUrl=System.getProperty("baseUrl", "https://yg.app.example");
    public final static String wechatUrl=System.getProperty("wechatUrl", "https://y.app.example");
    //员工网页门户（WebviewActivity、TrainFragment）
    public final static String portalUrl=System.getProperty("portalUrl", "https://staff-portal.example");
}
