/*
 * Employee search hit with id, name and number; employeeNo can be set but has no getter here, so
 * only id and name are readable.
 */
package com.zalvotix.bean;

public class SearchEmployee {
    private String employeeId;
    private String employeeName;
    private String employeeNo;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }
}
