/*
 * Plain bean for one chat message: the customer's openId, sender name, text content, image
 * reference, time as text, two integer kinds, and read and send states held as strings. It
 * performs no checks, so any value may be stored.
 */
package org.kymjs.chat.bean;

/**
 * 一条客服聊天记录（ChatRecord 表）
 */
public class ChatRecord {
    private String openId;
    private String name;
    private String content;
    private String imageId;
    /**
     * Time is kept as text; ConversationActivity writes it in the yyyy-MM-dd HH:mm:ss pattern.
     */
    private String time;
    /**
     * ConversationActivity stores type 2 and contentType 1 for a text sent by staff.
     */
    private int type;
    private int contentType;
    /**
     * read and sendState are strings rather than booleans; a staff message starts as read and
     * success.
     */
    private String read;
    private String sendState;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getSendState() {
        return sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }
}
