package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file that the app shows or downloads: where it comes from (its id on the server's document
 * store, or a URL with its cookie and referer when it has no file id), its name, type and length.
 */
public class KdFileInfo implements Serializable {
    private String fileId;
    private String uploadDate;
    private String nonFileIdDownloadUrl;
    private String fileName;
    private String fileExt;
    private String fileType;
    private long fileLength;
    private String cookie;
    private String interceptDownloadRefer;

    private String ownerId;
    private boolean smartDoc;

    public KdFileInfo() {
    }

    /** A file stored on the document store, as its upload reply gives it. */
    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.uploadDate = uploadDate;
    }

    private int fileNameRepeatValue;

    /** The person whose file it is. */
    public String getOwnerId() {
        return ownerId;
    }

    /** Whether it is an online document, which has no file to download. */
    public boolean isSmartDoc() {
        return smartDoc;
    }

    public String getFileId() {
        return fileId;
    }

    public String getNonFileIdDownloadUrl() {
        return nonFileIdDownloadUrl;
    }

    public void setNonFileIdDownloadUrl(String url) {
        this.nonFileIdDownloadUrl = url;
    }

    /** The name that a download of the file is saved under. */
    public String getDownloadFileNameCompat() {
        return fileName;
    }

    /** A file that a third party's page offers: it may have no file id, only a URL. */
    public boolean isThirdDemonPreview() {
        return nonFileIdDownloadUrl != null && !nonFileIdDownloadUrl.isEmpty();
    }

    /** The number that sets a download apart from stored files of the same name; 0 for none. */
    public int getFileNameRepeatValue() {
        return fileNameRepeatValue;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInterceptDownloadRefer(String referer) {
        this.interceptDownloadRefer = referer;
    }
}
