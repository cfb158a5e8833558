/*
 * Holds two image references as strings, base64Url and networkUrl, with plain getters and setters
 * that check neither.
 */
package org.kymjs.chat.bean;

public class ImageRecord {
    private String base64Url;
    private String networkUrl;

    public String getBase64Url() {
        return base64Url;
    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public void setBase64Url(String base64Url) {
        this.base64Url = base64Url;
    }

    public void setNetworkUrl(String networkUrl) {
        this.networkUrl = networkUrl;
    }
}
