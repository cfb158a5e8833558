/*
 * Record behind a signature entry for one consumption: the consume id and store, the member's
 * name, number, level, tel and face image, the beauties and saler text, an sno and a time. Every
 * field is a String with a getter and setter and starts null; nothing is parsed or checked here.
 */
package com.zalvotix.bean;

public class Signature {
    private String beauties;
    /**
     * consumeId and storeId are plain Strings; nothing in this class ties them to other records.
     */
    private String consumeId;
    private String faceImage;
    private String memberLevel;
    private String memberName;
    private String memberNo;
    private String memberTel;
    private String saler;
    private String sno;
    private String storeId;
    /**
     * Time kept as text in whatever format it was set with; no date parsing happens here.
     */
    private String time;

    public String getBeauties() {
        return beauties;
    }

    public String getConsumeId() {
        return consumeId;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public String getSaler() {
        return saler;
    }

    public String getSno() {
        return sno;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTime() {
        return time;
    }

    public void setBeauties(String beauties) {
        this.beauties = beauties;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setMemberTel(String memberTel) {
        this.memberTel = memberTel;
    }

    public void setSaler(String saler) {
        this.saler = saler;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
