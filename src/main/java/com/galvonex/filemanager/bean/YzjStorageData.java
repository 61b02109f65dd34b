package com.galvonex.filemanager.bean;

import android.net.Uri;

import com.melvenix.android.domain.KdFileInfo;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.Serializable;

/**
 * The record of a downloaded file: its key, its name, the name it was saved under (the name with
 * a "N_yzj_" prefix when another file of that name was there), its size, when it came, and its
 * source, a URI whose "fileId" or "urlmd5" parameter says where it came from. Newest first.
 */
public class YzjStorageData implements Serializable, Comparable<YzjStorageData> {
    public String fileKey;
    public String fileName;
    public String displayName;
    public String fileExt;
    public long fileSize;
    public long downloadTime;
    public String source;
    public String sourceName;
    public boolean isCheck;

    public static String generateFileIdSource(String fileId) {
        return "yzjfile://download?fileId=" + Uri.encode(fileId);
    }

    public static String generateThirdNoFileIdSource(String url) {
        return "yzjfile://download?urlmd5=" + DigestUtils.md5Hex(url);
    }

    /** By file id when the file has one, else by its URL. */
    public static String generateCommFileSource(KdFileInfo info) {
        String fileId = info.getFileId();
        return fileId != null && !fileId.isEmpty() ? generateFileIdSource(fileId)
                : generateThirdNoFileIdSource(String.valueOf(info.getNonFileIdDownloadUrl()));
    }

    @Override
    public int compareTo(YzjStorageData o) {
        return Long.compare(o.downloadTime, downloadTime);
    }

    @Override
    public String toString() {
        return "YzjStorageData{" + fileKey + ", " + displayName + ", " + source + "}";
    }
}
