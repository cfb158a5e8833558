/*
 * Holds one customer: cId, cno, name, image, member type code and name, and the hisServant id,
 * name and store id linked to the customer, all as text. Accessors only get and set fields.
 */
package com.zalvotix.bean;

public class Customer {
    private String cno;
    /**
     * hisServant, hisServantName and hisServantStoreId are set one by one; nothing here keeps them
     * consistent with each other.
     */
    private String hisServant;
    private String hisServantName;
    private String hisServantStoreId;
    private String img;
    /**
     * memberType and memberTypeName are stored side by side; changing one does not update the
     * other.
     */
    private String memberType;
    private String memberTypeName;
    private String name;
    /**
     * cId and cno are separate values, each with its own getter and setter.
     */
    private String cId;

    public String getCno() {
        return cno;
    }

    public String getHisServant() {
        return hisServant;
    }

    public String getHisServantName() {
        return hisServantName;
    }

    public String getHisServantStoreId() {
        return hisServantStoreId;
    }

    public String getImg() {
        return img;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getName() {
        return name;
    }

    public String getcId() {
        return cId;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public void setHisServant(String hisServant) {
        this.hisServant = hisServant;
    }

    public void setHisServantName(String hisServantName) {
        this.hisServantName = hisServantName;
    }

    public void setHisServantStoreId(String hisServantStoreId) {
        this.hisServantStoreId = hisServantStoreId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
