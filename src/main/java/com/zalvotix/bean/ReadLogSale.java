/*
 * Sales log entry: a title and content text tied to a member by id, name and number, plus a
 * fromList flag. title has a getter but no setter, and memberId a setter but no getter.
 */
package com.zalvotix.bean;

public class ReadLogSale {
    private String content;
    private String memberName;
    private String memberNo;
    private String title;
    /**
     * false by default until setFromList is called.
     */
    private boolean fromList;
    private String memberId;

    public String getContent() {
        return content;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFromList() {
        return fromList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromList(boolean fromList) {
        this.fromList = fromList;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
