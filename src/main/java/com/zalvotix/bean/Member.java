/*
 * Member record filled entirely by its constructors; the class has getters but no setters, so a
 * built Member does not change through this class.
 */
package com.zalvotix.bean;

public class Member {
    private String memberIcon;
    private String memberId;
    private String memberLevel;
    private String memberName;
    private String memberNo;
    private String memberType;
    /**
     * Set only by the eight-argument constructor; the six-argument one leaves all three null.
     */
    private String servantId, servantName, servantStoreId;

    public Member(String memberId, String memberNo, String memberName, String memberType, String memberLevel, String memberIcon) {
        this.memberId = memberId;
        this.memberNo = memberNo;
        this.memberName = memberName;
        this.memberType = memberType;
        this.memberLevel = memberLevel;
        this.memberIcon = memberIcon;
    }

    //预约时选的会员，带其专属顾问
    public Member(String memberId, String memberNo, String memberName, String memberType, String memberLevel,
                  String servantId, String servantName, String servantStoreId) {
        // Delegates with an empty icon, so a member built this way has memberIcon "" rather than
        // null; memberType is stored but this class gives no getter for it.
        this(memberId, memberNo, memberName, memberType, memberLevel, "");
        this.servantId = servantId;
        this.servantName = servantName;
        this.servantStoreId = servantStoreId;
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
