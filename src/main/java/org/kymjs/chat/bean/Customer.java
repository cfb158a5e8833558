/*
 * Display bean for one row of the chat list. ConversationActivity copies name, content, time and
 * imageId from each ChatRecord into it, leaving openId unset, and WechatListAdapter reads those
 * four to draw the row.
 */
package org.kymjs.chat.bean;

public class Customer {
    private String content;
    private String imageId;
    private String name;
    private String openId;
    private String time;

    public String getContent() {
        return content;
    }

    public String getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
