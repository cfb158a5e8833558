package com.zalvotix.bean;

public class Member {
    private String memberIcon;
    private String memberId;
    private String memberLevel;
    private String memberName;
    private String memberNo;
    private String memberType;

    public Member(String memberId, String memberNo, String memberName, String memberType, String memberLevel, String memberIcon) {
        this.memberId = memberId;
        this.memberNo = memberNo;
        this.memberName = memberName;
        this.memberType = memberType;
        this.memberLevel = memberLevel;
        this.memberIcon = memberIcon;
    }

    public String getMemberIcon() {
        return memberIcon;
    }

    public String getMemberId() {
        return memberId;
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
}
