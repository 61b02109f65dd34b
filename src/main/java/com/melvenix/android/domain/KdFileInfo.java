package com.melvenix.android.domain;

import org.json.JSONObject;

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
    private String bizKey;

    private String ownerId;
    private boolean smartDoc;
    private String thirdPreviewUrl;
    private String yzjPreviewUrl;
    private boolean encrypted;
    private boolean readOnly;
    private String tpFileId;
    private boolean yunFile;
    private String md5;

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

    /**
     * The file that a Flutter download request's form parameters give under the names of the
     * fields here; none for no parameters.
     */
    public KdFileInfo(java.util.Map<String, String> params) {
        if (params != null) {
            fileId = params.get("fileId");
            fileName = params.get("fileName");
            fileExt = params.get("fileExt");
            String length = params.get("fileLength");
            fileLength = length == null || length.isEmpty() ? 0 : Long.parseLong(length);
            bizKey = params.get("bizKey");
            cookie = params.get("cookie");
            interceptDownloadRefer = params.get("interceptDownloadReferer");
        }
    }

    private int fileNameRepeatValue;

    /**
     * The file that a route's "fileInfo" parameter gives as JSON, under the names of the fields
     * here; null for none or for text that is no JSON object.
     */
    public static KdFileInfo fromRouter(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            KdFileInfo info = new KdFileInfo(o.optString("fileId", null), o.optString("fileName", null),
                    o.optString("fileExt", null), o.optLong("fileLength"), o.optString("uploadDate", null));
            info.ownerId = o.optString("ownerId", null);
            info.nonFileIdDownloadUrl = o.optString("nonFileIdDownloadUrl", null);
            info.thirdPreviewUrl = o.optString("thirdPreviewUrl", null);
            info.yzjPreviewUrl = o.optString("yzjPreviewUrl", null);
            info.tpFileId = o.optString("tpFileId", null);
            info.encrypted = o.optBoolean("encrypted");
            info.readOnly = o.optBoolean("readOnly");
            info.yunFile = o.optBoolean("yunFile");
            info.smartDoc = o.optBoolean("smartDoc");
            return info;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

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

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /** A third party's page that previews the file, when it has one. */
    public String getThirdPreviewUrl() {
        return thirdPreviewUrl;
    }

    /** The app's own page that previews the file. */
    public String getYzjPreviewUrl() {
        return yzjPreviewUrl;
    }

    public void setYzjPreviewUrl(String yzjPreviewUrl) {
        this.yzjPreviewUrl = yzjPreviewUrl;
    }

    /** An encrypted file is previewed only: it is neither forwarded nor downloaded. */
    public boolean isEncrypted() {
        return encrypted;
    }

    /** A read-only file is previewed without the open-with, collect and more bar. */
    public boolean isReadOnly() {
        return readOnly;
    }

    /** The file's id on a third party's cloud disk. */
    public String getTpFileId() {
        return tpFileId;
    }

    /** Whether the file lies on the cloud disk. */
    public boolean isYunFile() {
        return yunFile;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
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

    /** The business whose server keeps the file. */
    public String getBizKey() {
        return bizKey;
    }

    public String getCookie() {
        return cookie;
    }

    public String getInterceptDownloadReferer() {
        return interceptDownloadRefer;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInterceptDownloadRefer(String referer) {
        this.interceptDownloadRefer = referer;
    }
}
