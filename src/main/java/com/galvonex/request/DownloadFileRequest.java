package com.galvonex.request;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import filemanager.storage.DownloadCacheManager;

/**
 * A download of a file of the document store by its id (else from its URL), into the download
 * cache's .tmp of the file unless a subclass names another file.
 */
public class DownloadFileRequest extends AbsDownloadFileRequest {

    public DownloadFileRequest(String saveInfoPath, KdFileInfo downloadFileInfo, DownloadCallback callback) {
        super(TextUtils.isEmpty(downloadFileInfo.getFileId()) ? downloadFileInfo.getNonFileIdDownloadUrl()
                        : UrlUtils.buildUrl("/docrest/doc/user/downloadfile?fileId=" + Uri.encode(downloadFileInfo.getFileId())),
                saveInfoPath, downloadFileInfo, callback);
    }

    @Override
    public String getFilePath() {
        return DownloadCacheManager.getTempPath(getDownloadFileInfo());
    }
}
