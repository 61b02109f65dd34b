/*
 * Downloads a light-app resource and picks its local save path by download type. Audio, video and
 * image files go to a directory that StoragePaths builds from the light-app id. Any other type
 * gets no path.
 */
package com.galvonex.request.lightapp;

import appcontext.AppContextHolder;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.utils.StoragePaths;

/***
 * 轻应用资源下载
 *
 */
public class YzjLightAppDownloadRequest extends DownloadFileRequest {
    private String lightAppId;
    private FileDownType fileDownType;

    /**
     * Passes a null request URL to the full constructor, so this form depends on how
     * DownloadFileRequest deals with a missing URL.
     */
    public YzjLightAppDownloadRequest(KdFileInfo kdFileInfo, String appId, FileDownType downType, AbsDownloadFileRequest.DownloadCallback response) {
        this(null, kdFileInfo, appId, downType, response);
    }

    public YzjLightAppDownloadRequest(String requestUrl, KdFileInfo downloadFileInfo, String appId, FileDownType downType, AbsDownloadFileRequest.DownloadCallback response) {
        super(requestUrl, downloadFileInfo, response);
        lightAppId = appId;
        fileDownType = downType;
    }

    @Override
    public String getFilePath() {
        if (fileDownType == FileDownType.audio) {
            String path = StoragePaths.getAudioDir(lightAppId);
            return StoragePaths.getFilePath(AppContextHolder.getContext(), path, getDownloadFileInfo());
        } else if (fileDownType == FileDownType.video) {
            String path = StoragePaths.getVideoDir(lightAppId);
            return StoragePaths.getFilePath(AppContextHolder.getContext(), path, getDownloadFileInfo());
        } else if (fileDownType == FileDownType.image) {
            String path = StoragePaths.getImageDir(lightAppId);
            return StoragePaths.getFilePath(AppContextHolder.getContext(), path, getDownloadFileInfo());
        }
        // Reached for any other download type, and for a null fileDownType, because the == checks
        // simply fail; callers get a null path.
        return null;
    }

}
