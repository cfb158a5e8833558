/*
 * Video entry with a url, an int position and a showDelete flag exposed as getShowDelete rather
 * than isShowDelete; position defaults to 0 and showDelete to false.
 */
package com.zalvotix.bean;

public class Video {
    private int position;
    private boolean showDelete;
    private String url;

    public int getPosition() {
        return position;
    }

    public boolean getShowDelete() {
        return showDelete;
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
