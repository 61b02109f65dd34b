package com.melvenix.android.ui.model;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files to the document store for a light app; the listener hears the files' ids
 * at the server, or the error.
 */
public class FileUploadModel {
    public interface UploadListener {
        void onUploadError(String error);

        /** ids: the files as given; paths: their ids at the server, in the same order. */
        void onUploadSuccess(List<String> ids, List<String> paths);
    }

    private UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /** Uploads the files of the app under the business; openFile lets anyone with an id open it. */
    public void upload(final List<String> files, boolean openFile, String appId, String business) {
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                List<String> fileIds = new ArrayList<>();
                for (KdFileInfo file : result) {
                    fileIds.add(file.getFileId());
                }
                listener.onUploadSuccess(files, fileIds);
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onUploadError(exception.getErrorMessage());
            }
        }, null);
        request.setFilePaths(files);
        request.setOpenFile(openFile);
        request.setApplicationId(appId);
        request.setBizType(business);
        NetManager.getInstance().sendRequest(request);
    }
}
