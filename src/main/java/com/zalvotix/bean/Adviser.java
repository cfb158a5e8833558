/*
 * Holds an id and a name exposed through getters only.
 */
package com.zalvotix.bean;

public class Adviser {
    private String aId;
    private String aName;

    public String getaId() {
        return aId;
    }

    public String getaName() {
        return aName;
    }
}
