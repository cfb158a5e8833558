/*
 * Pairs an image path string with a flag that records whether its upload succeeded.
 */
package com.zalvotix.bean;

public class ImageUpload {

    private String imagePath;
    /**
     * Boxed Boolean that is null until set; unboxing it before then throws NullPointerException.
     */
    private Boolean isUploadSuccess;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Boolean getUploadSuccess() {
        return isUploadSuccess;
    }

    public void setUploadSuccess(Boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }
}
