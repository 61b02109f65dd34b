package com.melvenix.android.domain;

/**
 * An attached image, with how far it must be turned to stand upright.
 */
public class ImageUrl extends StatusAttachment {
    private int rotateDegree;

    public ImageUrl(String originalUrl) {
        setOriginalUrl(originalUrl);
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    @Override
    public AttachmentType getType() {
        return AttachmentType.IMAGE;
    }
}
