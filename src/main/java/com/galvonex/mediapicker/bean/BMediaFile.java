/*
 * Serializable bean for one picked media file. Path, MIME type and size have both getters and
 * setters, while folder id, folder name and the two date fields are only set here. PictureFile and
 * VideoFile extend it, and the picker hands lists of it back in its result intent.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;

/**
 * A picked media file (image or video) as the picker's folders list them.
 */
public class BMediaFile implements Serializable {
    private String path;
    private String mime;
    private String folderId;
    private String folderName;
    private long dateToken;
    private long dataModify;
    /**
     * Bytes, as MediaStore's SIZE column or File.length fills it in the picker.
     */
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setDataModify(long dataModify) {
        this.dataModify = dataModify;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
