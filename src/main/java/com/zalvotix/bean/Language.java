/*
 * Holds a key with three text values, ch, en and th, exposed through getters only.
 */
package com.zalvotix.bean;

public class Language {
    private String ch;
    private String en;
    private String key;
    private String th;

    public String getCh() {
        return ch;
    }

    public String getEn() {
        return en;
    }

    public String getKey() {
        return key;
    }

    public String getTh() {
        return th;
    }
}
