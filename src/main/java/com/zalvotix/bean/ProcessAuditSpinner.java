/*
 * Option entry for an audit-step list, holding an id, display text and an availability value.
 */
package com.zalvotix.bean;

public class ProcessAuditSpinner {

    private String spinnerId;
    private String spinnerText;
    /**
     * Availability is a string, not a boolean as in LogSpinner, so its accepted values depend on
     * whoever fills it.
     */
    private String canUse;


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

    public String getCanUse() {
        return canUse;
    }

    public void setCanUse(String canUse) {
        this.canUse = canUse;
    }
}
