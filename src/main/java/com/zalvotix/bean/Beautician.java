/*
 * Holds an id and a name, and is Serializable so instances can be written out with Java
 * serialization, for example into a Bundle.
 */
package com.zalvotix.bean;

import java.io.Serializable;

public class Beautician implements Serializable {
    private String bId;
    private String bName;

    public String getbId() {
        return bId;
    }

    public String getbName() {
        return bName;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }
}
