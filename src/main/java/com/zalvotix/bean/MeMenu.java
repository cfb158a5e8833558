/*
 * Holds a menu entry's int image value and its name, readable through getters only.
 */
package com.zalvotix.bean;

public class MeMenu {
    private int image;
    private String name;

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
