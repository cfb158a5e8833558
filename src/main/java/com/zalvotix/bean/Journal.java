/*
 * Holds the parts of one log entry: brand, employee and template ids, an entry id, and two text
 * payloads. Every value is a plain string behind a getter and setter, with no validation.
 */
package com.zalvotix.bean;

public class Journal {

    private String brandId; //品牌
    private String employeeId;  //员工id

    private String templeteId; //模板id
    private String jId; //日志id
    /**
     * Opaque string; nothing here parses or checks what it contains.
     */
    private String constants;

    private String logValues; //其他字段

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(String templeteId) {
        this.templeteId = templeteId;
    }

    /**
     * The getjId and setjId accessors keep the lowercase-first casing of the field name.
     */
    public String getjId() {
        return jId;
    }

    public void setjId(String jId) {
        this.jId = jId;
    }

    public String getConstants() {
        return constants;
    }

    public void setConstants(String constants) {
        this.constants = constants;
    }

    public String getLogValues() {
        return logValues;
    }

    public void setLogValues(String logValues) {
        this.logValues = logValues;
    }
}
