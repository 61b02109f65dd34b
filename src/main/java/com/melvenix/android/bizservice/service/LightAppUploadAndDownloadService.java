/*
 * Uploads local files and downloads a file by id for an app id. Each outcome becomes an UpdateType
 * notification, and dispatchUpdate hands it to listeners that implement UploadListener or
 * DownloadListener. An upload runs its network request in AsyncExecutor's background step and
 * keeps the response in the task object for the success step. A download is queued with
 * NetManager.sendRequest, and its callback reports progress, failure, or a final path chosen by
 * file type. Listeners lacking the interface that matches an event are skipped silently.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;
import android.text.TextUtils;

import hj.AppContext;

import async.AsyncExecutor;

import com.melvenix.android.bizservice.BaseBizService;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.lightapp.YzjLightAppDownloadRequest;
import com.galvonex.utils.StoragePaths;

import java.util.List;

public class LightAppUploadAndDownloadService extends BaseBizService<BaseBizService.BizListener,LightAppUploadAndDownloadService.UpdateType> {
    public void uploadFile(List<String> filePaths, boolean isSecrecy, String groupId, final String app_id) {
        // The save-info directory comes from app_id, so uploads for different app ids keep their
        // records in separate folders.
        final String fileSaveInfoPath = StoragePaths.getDir(app_id);
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, fileSaveInfoPath);
        request.setFilePaths(filePaths);
        // Secrecy can only switch open-file mode on; false leaves the request's default.
        if (isSecrecy) {
            request.setOpenFile(true);
        }
        // groupId is passed to setApplicationId and app_id to setBizType, and each is set only
        // when non-empty.
        if (!TextUtils.isEmpty(groupId)) {
            request.setApplicationId(groupId);
        }
        if (!TextUtils.isEmpty(app_id)){
            request.setBizType(app_id);
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {

            // Written by doInBackground and read in onSuccess; each upload creates its own task
            // object, so concurrent uploads do not share it.
            private Response<List<KdFileInfo>> response;

            @Override
            public void onFail(Object o, AbsException exception) {
                LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                response = NetManager.getInstance().performRequest(request);
            }

            @Override
            public void onSuccess(Object o) {
                // Only the first entry is reported: uploading three files that all succeed sends
                // the name, id and md5 of index 0. An empty or null result list counts as a
                // failure.
                List<KdFileInfo> responseInfos = response.getResult();
                if (response.isSuccess()) {
                    if (responseInfos != null && responseInfos.size() > 0) {
                        // The argument order (fileName, fileId, md5) must match the param[0..2]
                        // casts in dispatchUpdate.
                        LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS,responseInfos.get(0).getFileName(),responseInfos.get(0).getFileId(),responseInfos.get(0).getMd5());
                    } else {
                        LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void dispatchUpdate(BaseBizService.BizListener listener, UpdateType updateType, Object... param) {
        // Each case casts param by position, so it must agree with its notifyUpdate call. For
        // example, DOWNLOAD_FILE_PROCESS is sent as (fileId, percent), and param[1] is unboxed to
        // int.
        switch (updateType) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                if(listener instanceof UploadListener){
                    ((UploadListener)listener).onUploadSuccess((String) param[0],(String) param[1],(String) param[2]);
                }
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                if(listener instanceof UploadListener){
                    ((UploadListener)listener).onUploadFailed("");
                }
                break;

            case DOWNLOAD_FILE_SUCCESS:
                if(listener instanceof DownloadListener){
                    ((DownloadListener)listener).onDownloadSuccess((String) param[0],(String) param[1]);
                }
                break;
            case DOWNLOAD_FILE_FILE:
                if(listener instanceof DownloadListener){
                    ((DownloadListener)listener).onDownloadFailed((String) param[0]);
                }
                break;
            case DOWNLOAD_FILE_PROCESS:
                if(listener instanceof DownloadListener){
                    ((DownloadListener)listener).onDownloadProgress((String) param[0],(int) param[1]);
                }
                break;


        }
    }

    public interface UploadListener extends BaseBizService.BizListener {
        public void onUploadSuccess(String fileName, String fileId, String md5);
        public void onUploadFailed(String msg);
    }

    public void downloadFile(String fileId,FileDownType fileDownType,String app_id) {
        // The request is built with the shared "temp" directory, whatever the app id.
        String path = StoragePaths.getDir("temp");
        final KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileId(fileId);
        YzjLightAppDownloadRequest request = new YzjLightAppDownloadRequest(path, fileInfo, app_id,fileDownType, new AbsDownloadFileRequest.DownloadCallback() {
            @Override
            public void onSuccess(String saveInfoPath) {
                String filePath=null;
                // Only audio, video and image map to an app-specific directory. Any other type
                // leaves filePath null, the check below then sends nothing, and the listener gets
                // neither success nor failure.
                if(fileDownType==FileDownType.audio){
                    String audioPath = StoragePaths.getAudioDir(app_id);
                    filePath=StoragePaths.getFilePath(AppContext.get(),audioPath,fileInfo);
                }else if(fileDownType==FileDownType.video){
                    String path = StoragePaths.getVideoDir(app_id);
                    filePath=StoragePaths.getFilePath(AppContext.get(),path,fileInfo);
                }else if(fileDownType==FileDownType.image){
                    String path = StoragePaths.getImageDir(app_id);
                    filePath=StoragePaths.getFilePath(AppContext.get(),path,fileInfo);
                }

                    if(!TextUtils.isEmpty(filePath)){
                        LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.DOWNLOAD_FILE_SUCCESS,fileId,filePath);
                    }


            }

            @Override
            public void onProgress(int percent) {
                LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.DOWNLOAD_FILE_PROCESS,fileId,percent);
            }

            @Override
            public void onFail() {
                LightAppUploadAndDownloadService.this.notifyUpdate(UpdateType.DOWNLOAD_FILE_FILE,fileId);
            }
        });
        // Returns at once; the callbacks above fire later as the transfer proceeds.
        NetManager.getInstance().sendRequest(request);
    }

    public interface DownloadListener extends BaseBizService.BizListener {
        public void onDownloadSuccess(String fileId,String filePath);
        public void onDownloadProgress(String fileId,int percent);
        public void onDownloadFailed(String fileId);
    }
    /**
     * DOWNLOAD_FILE_FILE is the download-failure event.
     */
    public enum UpdateType{
        UPLOAD_FILE_TO_SERVER_SUCCESS,
        UPLOAD_FILE_TO_SERVER_FAIL,
        DOWNLOAD_FILE_SUCCESS,
        DOWNLOAD_FILE_FILE,
        DOWNLOAD_FILE_PROCESS
    }

}
