/*
 * List entry for training items, carrying title, time, image, id and video link under one of the
 * item types named on the class.
 */
package com.zalvotix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 培训列表的一项：itemType 1 = 分类标题，2 = 带图培训，3 = 无图培训
 */
public class Train implements MultiItemEntity {
    private int itemType;
    private String imageUrl;
    private String time;
    private String title;
    private String trainId;
    private String videoUrl;

    /**
     * The type is fixed at construction; there is no setter, so a row cannot switch type later.
     */
    public Train(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    /**
     * videoUrl can be written, but this class offers no getter for it.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
