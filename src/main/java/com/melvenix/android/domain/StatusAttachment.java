package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file attached to a post or a form: its original and its thumbnail (local paths or URLs), and
 * its kind; UNKNOWN stands for the slot that adds one.
 */
public class StatusAttachment implements Serializable {

    private int rotateDegree;

    public enum AttachmentType {
        UNKNOWN, IMAGE
    }

    private String originalUrl;
    private String thumbUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public AttachmentType getType() {
        return AttachmentType.UNKNOWN;
    }

    /** The rotation (degrees) that the picture's file records. */
    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }
}
