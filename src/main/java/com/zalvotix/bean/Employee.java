/*
 * Holds one employee entry: eId, name, image and a select value, all as text.
 */
package com.zalvotix.bean;

public class Employee {
    private String image;
    private String name;
    /**
     * select is a String rather than a boolean, so callers compare its text to tell its state.
     */
    private String select;
    private String eId;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSelect() {
        return select;
    }

    public String geteId() {
        return eId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }
}
