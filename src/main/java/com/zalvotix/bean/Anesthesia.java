/*
 * Holds an anesthesia id and name pair as strings with plain getters and setters; both stay null
 * until set.
 */
package com.zalvotix.bean;

public class Anesthesia {
    private String anesthesiaId;
    private String anesthesiaName;

    public String getAnesthesiaId() {
        return anesthesiaId;
    }

    public void setAnesthesiaId(String anesthesiaId) {
        this.anesthesiaId = anesthesiaId;
    }

    public String getAnesthesiaName() {
        return anesthesiaName;
    }

    public void setAnesthesiaName(String anesthesiaName) {
        this.anesthesiaName = anesthesiaName;
    }
}
