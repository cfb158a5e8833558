/*
 * Option entry for a selectable list: an id, its display text and a boolean flag.
 */
package com.zalvotix.bean;

public class LogSpinner {

    private String spinnerId;
    private String spinnerText;
    /**
     * Primitive boolean, so it is false until setUse is called; its getter is isUse.
     */
    private boolean isUse;


    public String getSpinnerId() {
        return spinnerId;
    }

    public void setSpinnerId(String spinnerId) {
        this.spinnerId = spinnerId;
    }

    public String getSpinnerText() {
        return spinnerText;
    }

    public void setSpinnerText(String spinnerText) {
        this.spinnerText = spinnerText;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }
}
