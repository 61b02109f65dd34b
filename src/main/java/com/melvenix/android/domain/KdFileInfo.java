package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file kept on the server's document store: its id, name, extension, size and upload date.
 */
public class KdFileInfo implements Serializable {
    private final String fileId;
    private final String fileName;
    private final String fileExt;
    private final long fileLength;
    private final String uploadDate;

    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.uploadDate = uploadDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
}
