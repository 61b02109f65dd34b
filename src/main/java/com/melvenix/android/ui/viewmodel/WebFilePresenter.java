package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.UrlUtils;
import com.ten.cyzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import async.AsyncExecutor;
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
        AsyncExecutor.execute(file, new AsyncExecutor.TaskCallback<File>() {
            @Override
            public void doInBackground(File target) throws AbsException {
                String url = !TextUtils.isEmpty(info.getFileId())
                        ? UrlUtils.buildUrl("/docrest/doc/user/downloadfile?fileId=" + Uri.encode(info.getFileId()))
                        : info.getNonFileIdDownloadUrl();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The server answers a file it can't give with its JSON reply instead of the bytes.
                    String type = connection.getContentType();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK
                            || (type != null && type.startsWith("application/json"))) {
                        throw new IllegalStateException("download failed: " + connection.getResponseCode());
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (Exception e) {
                    throw new AbsException(e);
                }
            }

            @Override
            public void onFail(File target, AbsException e) {
                if (activity != null) {
                    ToastUtils.show(activity, StringRes2.fm_open_file_error);
                }
            }

            @Override
            public void onSuccess(File target) {
                if (activity != null) {
                    then.run();
                }
            }
        });
    }
}
