package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.ten.cyzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import common.ToastUtils;
import filemanager.storage.DownloadCacheManager;
import ih.StringRes2;
import im.FileOpenHelper;

/**
 * The actions of a file's web preview (WebFilePreviewActivity and its more dialog): open or share
 * the file with another app, after fetching it from the document store (or from its URL when it
 * has no file id) into the download cache, and collect it into the user's collection.
 */
public class WebFilePresenter {
    private Activity activity;
    private final KdFileInfo fileInfo;

    public WebFilePresenter(Activity activity, KdFileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
    }

    public void onCreate() {
    }

    public void onDestroy() {
        activity = null;
    }

    /** Opens the file with another app, fetching it first when the device holds no copy. */
    public void d0(Activity activity, KdFileInfo info) {
        withLocalCopy(info, () -> FileOpenHelper.openOrShareWithOtherApp(activity, info, false));
    }

    /** Shares the file with another app, fetching it first when the device holds no copy. */
    public void share(Activity activity, KdFileInfo info) {
        withLocalCopy(info, () -> FileOpenHelper.openOrShareWithOtherApp(activity, info, true));
    }

    /** Adds the file to the user's collection. */
    public void X() {
        String body;
        try {
            body = new JSONObject().put("fileId", fileInfo.getFileId()).put("title", fileInfo.getFileName()).toString();
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("openapi/client/v1/msgassist/collection/add", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        if (activity != null) {
                            Toast.makeText(activity, R.string.chat_collected, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (activity != null) {
                            Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void withLocalCopy(KdFileInfo info, Runnable then) {
        String path = DownloadCacheManager.getDownloadPath(info);
        if (path == null) {
            ToastUtils.show(activity, StringRes2.fm_open_file_error);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            then.run();
            return;
        }
        NetManager.getInstance().sendRequest(new DownloadFileRequest(null, info, new AbsDownloadFileRequest.DownloadCallback() {
            @Override
            public void onSuccess(String saveInfoPath) {
                DownloadCacheManager.renameDownloadedFile(info);
                if (activity != null) {
                    then.run();
                }
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFail() {
                if (activity != null) {
                    ToastUtils.show(activity, StringRes2.fm_open_file_error);
                }
            }
        }));
    }
}
