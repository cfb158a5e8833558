package com.zalvotix.tool;

/**
 * 简单页面（SinglePage）中的一个控件
 */
public class SingleElement {
}
