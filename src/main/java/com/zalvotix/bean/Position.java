/*
 * Serializable position entry naming a position and the employee holding it, plus a list of
 * Adviser items; employeeName and advArray have getters but no setters here.
 */
package com.zalvotix.bean;

import java.util.List;

import java.io.Serializable;

public class Position implements Serializable {
    /**
     * For serialization of a Position to succeed, every Adviser in this list must itself be
     * Serializable.
     */
    private List<Adviser> advArray;
    private String employeeId;
    private String employeeName;
    private String positionId;
    private String positionName;

    public List<Adviser> getAdvArray() {
        return advArray;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
