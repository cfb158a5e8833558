/*
 * One submitted journal as read back: who wrote it (id, name, face image), when, under which
 * template, and its rows as ReadJournalItem entries. setList stores the given list directly,
 * without copying it or checking it for null.
 */
package com.zalvotix.bean;

import java.util.List;

public class ReadJournal {
    private String employeeFace;
    private String employeeName;
    private List<ReadJournalItem> list;
    private String rjId;
    private String submitTime;
    private String templeteName;
    /**
     * Settable, but this class gives no getter for it.
     */
    private String employeeId;

    public String getEmployeeFace() {
        return employeeFace;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this journal too.
     */
    public List<ReadJournalItem> getList() {
        return list;
    }

    public String getRjId() {
        return rjId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTempleteName() {
        return templeteName;
    }

    public void setEmployeeFace(String employeeFace) {
        this.employeeFace = employeeFace;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setList(List<ReadJournalItem> list) {
        this.list = list;
    }

    public void setRjId(String rjId) {
        this.rjId = rjId;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTempleteName(String templeteName) {
        this.templeteName = templeteName;
    }
}
