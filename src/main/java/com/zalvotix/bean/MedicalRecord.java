/*
 * Holds one record row: mId, member name and phone, the name stored in doctorNmae, a template name
 * and a time, all as text with plain accessors.
 */
package com.zalvotix.bean;

public class MedicalRecord {
    private String doctorNmae;
    private String memberName;
    /**
     * The phone is stored as given, without validation.
     */
    private String phone;
    private String templateName;
    /**
     * time is kept as text; no date parsing or format check happens here.
     */
    private String time;
    private String mId;

    public String getDoctorNmae() {
        return doctorNmae;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPhone() {
        return phone;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTime() {
        return time;
    }

    public String getmId() {
        return mId;
    }

    public void setDoctorNmae(String doctorNmae) {
        this.doctorNmae = doctorNmae;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
