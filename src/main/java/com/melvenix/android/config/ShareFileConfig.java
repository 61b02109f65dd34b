/*
 * Carries the settings for sharing one file: its file info, whether download is disabled and a
 * source code. It is built through getDefault or withParams and read back through the getters. The
 * static getDocFileType classifies a file as cloud-disk, app or third-party from its ids.
 */
package com.melvenix.android.config;

import android.text.TextUtils;

import common.StringUtils;

import com.melvenix.android.domain.KdFileInfo;

import java.io.Serializable;

/**
 * The three TYPE constants are the values getDocFileType returns.
 */
public class ShareFileConfig implements Serializable {
    public static final int TYPE_YUN_PAN = 2;
    public static final int TYPE_YZJ = 1;
    public static final int TYPE_THIRD = 3;
    /**
     * 文件信息
     */
    private KdFileInfo mKdFileInfo;
    /**
     * 下载是否限制
     */
    private boolean mDownloadDisabled;

    /**
     * 来源
     */
    private int mSourceFrom;

    /**
     * Leaves the file info null and the source at 0, which matches none of the TYPE constants;
     * downloads are allowed.
     */
    public static ShareFileConfig getDefault() {
        ShareFileConfig config = new ShareFileConfig();
        config.setDownloadDisabled(false);
        config.setSourceFrom(0);
        return config;
    }

    /**
     * Always false, whatever the config.
     */
    public static boolean isShowSaveCloudDisk() {
        return false;
    }

    public static ShareFileConfig withParams(boolean disabled, KdFileInfo fileInfo, int sourceFrom) {
        ShareFileConfig config = new ShareFileConfig();
        config.setKdFileInfo(fileInfo);
        config.setDownloadDisabled(disabled);
        config.setSourceFrom(sourceFrom);
        return config;
    }

    public KdFileInfo getKdFileInfo() {
        return mKdFileInfo;
    }

    public int getSourceFrom() {
        return mSourceFrom;
    }

    /**
     * Inverts the stored flag, so a default config allows downloads.
     */
    public boolean isDownloadAllowed() {
        return !mDownloadDisabled;
    }

    public void setDownloadDisabled(boolean mDownloadDisabled) {
        this.mDownloadDisabled = mDownloadDisabled;
    }

    public void setKdFileInfo(KdFileInfo mKdFileInfo) {
        this.mKdFileInfo = mKdFileInfo;
    }

    public void setSourceFrom(int mSourceFrom) {
        this.mSourceFrom = mSourceFrom;
    }

    /**
     * Checks in order. A non-empty third-party id or the cloud-disk flag gives TYPE_YUN_PAN, even
     * if a file id is also set. Otherwise a non-empty file id gives TYPE_YZJ. A null info, or one
     * with neither, gives TYPE_THIRD.
     */
    public static int getDocFileType(KdFileInfo fileInfo) {
        if (fileInfo != null) {
            if (!StringUtils.isEmpty(fileInfo.getTpFileId()) || fileInfo.isYunFile()) {
                return TYPE_YUN_PAN;
            }
            if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                return TYPE_YZJ;
            }
        }
        return TYPE_THIRD;
    }
}
