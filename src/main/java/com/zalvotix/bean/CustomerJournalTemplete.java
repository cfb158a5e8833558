/*
 * Holds a journal template entry tied to a member: its title, tno, type and typeJson, its content
 * and value, lists of image paths and URLs, and flags for whether it is required and whether its
 * title shows. Accessors store and return values as given.
 */
package com.zalvotix.bean;

import java.util.List;

public class CustomerJournalTemplete {
    private String content;
    /**
     * imagePathList is a raw List, so the compiler does not fix its element type, unlike
     * imageUrlList, which holds Strings.
     */
    private List imagePathList;
    /**
     * Both lists start null and are stored by reference; the setters do not copy them.
     */
    private List<String> imageUrlList;
    private String memberId;
    private String memberName;
    private String memberNo;
    /**
     * require and showTitle are primitive booleans, so both read false until they are set.
     */
    private boolean require;
    private boolean showTitle;
    private String title;
    private String tno;
    private String type;
    /**
     * typeJson is kept as raw text; nothing here parses it.
     */
    private String typeJson;
    /**
     * content and value are two separate text fields; setting one leaves the other unchanged.
     */
    private String value;

    public String getContent() {
        return content;
    }

    public List getImagePathList() {
        return imagePathList;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public boolean getRequire() {
        return require;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTno() {
        return tno;
    }

    public String getType() {
        return type;
    }

    public String getTypeJson() {
        return typeJson;
    }

    public String getValue() {
        return value;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagePathList(List imagePathList) {
        this.imagePathList = imagePathList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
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

    public void setRequire(boolean require) {
        this.require = require;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTno(String tno) {
        this.tno = tno;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeJson(String typeJson) {
        this.typeJson = typeJson;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
