/*
 * Holds one comment: the commenter's name and face image, the content and its date-time, each
 * stored and returned as plain text with no checks.
 */
package com.zalvotix.bean;

public class Comment {
    private String commentFaceImage;
    private String commentName;
    private String content;
    /**
     * dateTime is kept as text, so ordering comments by it means parsing first.
     */
    private String dateTime;

    public String getCommentFaceImage() {
        return commentFaceImage;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setCommentFaceImage(String commentFaceImage) {
        this.commentFaceImage = commentFaceImage;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
