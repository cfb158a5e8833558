/*
 * Holds one journal template: jid, name, brandId, creation time and creatorId, all as text.
 */
package com.zalvotix.bean;

public class JournalTemplete {
    private String brandId;
    /**
     * All five fields start null and are set independently.
     */
    private String jid;
    private String name;
    /**
     * createTime is kept as text, not as a date.
     */
    private String createTime;
    private String creatorId;

    public String getBrandId() {
        return brandId;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
