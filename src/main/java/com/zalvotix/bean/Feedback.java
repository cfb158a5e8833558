/*
 * Holds one feedback entry: fId, the sender's name and phone, the content, device type, status
 * name, creation time as text, and lists of images and videos. Accessors store and return values
 * unchanged.
 */
package com.zalvotix.bean;

import java.util.List;

public class Feedback {
    private String content;
    /**
     * createTimeStr already holds the time as text; no date parsing happens here.
     */
    private String createTimeStr;
    private String deviceType;
    /**
     * imagesList and vediosList are raw Lists, so the compiler does not fix their element types;
     * both start null and are stored by reference.
     */
    private List imagesList;
    private String name;
    private String phone;
    private String statusName;
    private List vediosList;
    private String fId;

    public String getContent() {
        return content;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List getImagesList() {
        return imagesList;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatusName() {
        return statusName;
    }

    public List getVediosList() {
        return vediosList;
    }

    public String getfId() {
        return fId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImagesList(List imagesList) {
        this.imagesList = imagesList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setVediosList(List vediosList) {
        this.vediosList = vediosList;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }
}
