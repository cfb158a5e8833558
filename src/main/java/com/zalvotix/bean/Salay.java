/*
 * Salary summary for one period: date, realised total, a status code with its display name, and an
 * id wid. All values are Strings with getter and setter pairs; nothing here validates or converts
 * them.
 */
package com.zalvotix.bean;

public class Salay {
    private String date;
    /**
     * Total kept as text, so sums need parsing by the caller.
     */
    private String realSalaryTotal;
    private String status;
    private String statusName;
    private String wid;

    public String getDate() {
        return date;
    }

    public String getRealSalaryTotal() {
        return realSalaryTotal;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getWid() {
        return wid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRealSalaryTotal(String realSalaryTotal) {
        this.realSalaryTotal = realSalaryTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
