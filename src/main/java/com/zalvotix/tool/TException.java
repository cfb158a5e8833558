/*
 * Checked exception carrying only a message; TUriParse throws it.
 */
package com.zalvotix.tool;

/**
 * 图片路径解析失败
 */
public class TException extends Exception {

    public TException(String message) {
        super(message);
    }
}
