/*
 * Checks the server for a newer package of one mini app and, when one is needed, downloads it to a
 * temp file, verifies its SHA-1 hex digest against the server's auth value, copies it into the
 * package's cache dir and stores the new pid. call() runs the whole check and download on the
 * calling thread and returns the remote data on success, or null on every other outcome. Each
 * outcome also goes through this class's own UpdateListener methods, which post to the main
 * handler and from there reach the optional listener.
 */
package com.galvonex.web.miniapp.source.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.utils.StoragePaths;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;

import files.FilePathUtils;
import hj.HandlerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import app.lightapp.MiniAppLogger;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import listener.UpdateListener;

import app.miniapp.MiniAppPackage;

import app.prefs.StoreProvider;

/**
 * Implementing UpdateListener lets checkAndDownload report through onFailed/onSuccess/onNoUpdate,
 * so the caller's listener is always invoked on the main thread rather than on the worker thread.
 */
public class MiniAppUpdater implements Callable<MiniAppRemoteData>, UpdateListener {
    @NonNull
    private final MiniAppPackage miniAppPackage;
    /**
     * May be null; each notify helper checks it and drops the event when no listener was given.
     */
    @Nullable
    private final UpdateListener listener;

    public MiniAppUpdater(@NonNull MiniAppPackage miniAppPackage, @Nullable UpdateListener listener) {
        this.miniAppPackage = miniAppPackage;
        this.listener = listener;
    }

    /**
     * The notify helpers run on the main thread, posted there by onNoUpdate, onFailed and
     * onSuccess below.
     */
    private void notifyNoUpdate() {
        if (listener != null) {
            listener.onNoUpdate();
        }
    }

    private void notifyFailed(String desc) {
        if (listener != null) {
            listener.onFailed(desc);
        }
    }

    private void notifySuccess(MiniAppRemoteData miniAppRemoteData) {
        if (listener != null) {
            listener.onSuccess(miniAppRemoteData);
        }
    }


    /**
     * Steps run in order: check request, version comparison, clean temp and target files,
     * download, hash check, copy, store pid. Each failure reports onFailed and falls through to
     * return null.
     */
    private MiniAppRemoteData checkAndDownload() {
        MiniAppCheckRequest request = new MiniAppCheckRequest();
        request.setAppId(miniAppPackage.getAppId());
        request.setPid(miniAppPackage.getVersion());
        Response response = NetManager.getInstance().performRequest(request);
        if (response.isSuccess()) {
            // The check request's result is cast to MiniAppRemoteData; a successful response with
            // a null result is treated as a failure.
            MiniAppRemoteData remoteData = (MiniAppRemoteData) response.getResult();
            if (remoteData == null) {
                MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] check result: remoteData is null!");
                onFailed("miniapp [" + miniAppPackage.getAppId() + "] check result: remoteData is null!");
                return null;
            } else {
                MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] check result: " + remoteData.toString());
            }

            String pid = remoteData.getPid();
            String authContent = remoteData.getAuth();

            // Key built from app id and remote pid, e.g. app id "abc" and pid "7" give "abc_7". It
            // is the version passed to needsUpdate and also the file name of both the temp and the
            // target file.
            String currentVersion = miniAppPackage.getAppId() + "_" + pid;
            // When the package says no update is needed, nothing is downloaded and no files are
            // touched.
            if (!miniAppPackage.needsUpdate(currentVersion, remoteData.getAuth())) {
                onNoUpdate();
                MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] check result: No update required");
                return null;
            }
            MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] check result: need download new miniapp package");

            //下载临时文件，如果存在则清理
            File sourceTemp = new File(StoragePaths.getRootPath() + "/temp", currentVersion);
            // The temp dir may not exist yet, and a leftover file with the same name is removed so
            // the download writes a fresh file.
            if (!sourceTemp.getParentFile().exists()) {
                sourceTemp.getParentFile().mkdirs();
            }
            if (sourceTemp.exists()) {
                sourceTemp.delete();
            }

            //目标文件 如果存在则清理
            File targetTemp = new File(miniAppPackage.getCacheDir(), currentVersion);
            if (targetTemp.exists()) {
                targetTemp.delete();
            }

            NormalDownloadRequest downloadRequest = new NormalDownloadRequest(
                    remoteData.getUrl(), null,
                    sourceTemp.getAbsolutePath());
            MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] start download package, and url = " + remoteData.getUrl());
            Response res = NetManager.getInstance().performRequest(downloadRequest);
            if (res.isSuccess()) {
                //下载成功
                MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] onDownLoadFileSuccess pid：" + pid);
                try {
                    long startTime = System.currentTimeMillis();
                    InputStream fileInputStream = new FileInputStream(sourceTemp);
                    // Hashes the whole downloaded file with SHA-1 and hex-encodes it in lowercase.
                    // TextUtils.equals compares exactly and is null-safe, so a null or differently
                    // cased server auth fails the check.
                    String sourceAuth = new String(Hex.encodeHex(DigestUtils.sha1(fileInputStream)));
                    fileInputStream.close();
                    MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] auth verify ---> sourceHash = " + sourceAuth + ",server auth = " + authContent + ",cost time " + (System.currentTimeMillis() - startTime) + " ms");
                    if (TextUtils.equals(authContent, sourceAuth)) {
                        //校验通过 --> 拷贝文件到目标文件 然后删除源文件
                        boolean copyFile = FilePathUtils.copy(sourceTemp, targetTemp);
                        if (copyFile) {
                            //成功  删除源文件夹文件
                            sourceTemp.delete();
                            MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] copy source to target dir success,it's a standard new flow");

                            //update info
                            StoreProvider.miniappStore().putString(miniAppPackage.getAppId() + "_last_pid", pid);
                            onSuccess(remoteData);
                            return remoteData;
                        } else {
                            //失败 删除源文件夹 删除目标文件夹
                            sourceTemp.delete();
                            targetTemp.delete();
                            MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] copy source fail");
                            onFailed("miniapp [" + miniAppPackage.getAppId() + "] copy source fail");
                        }
                    } else {
                        //删除文件
                        boolean delete = sourceTemp.delete();
                        MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] auth verify fail delete temp file = " + delete);
                        onFailed("miniapp [" + miniAppPackage.getAppId() + "] auth verify fail delete temp file = " + delete);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailed("miniapp [" + miniAppPackage.getAppId() + "] auth verify throws IOException!");
                    MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] auth verify throws IOException!");
                }
            } else {
                // Download failed: the message from the response error is logged and passed to
                // onFailed.
                MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] onDownLoadFileFailed：" + res.getError().getErrorMessage());
                onFailed("miniapp [" + miniAppPackage.getAppId() + "] " + "onDownLoadFileFailed：" + res.getError().getErrorMessage());
            }
        } else {
            MiniAppLogger.log("miniapp [" + miniAppPackage.getAppId() + "] check onFail: " + response.getError().getErrorMessage());
            onFailed("miniapp [" + miniAppPackage.getAppId() + "] check onFail: " + response.getError().getErrorMessage());
        }
        return null;
    }

    /**
     * Posting means the listener hears the result on the main thread, possibly after call() has
     * already returned.
     */
    @Override
    public void onFailed(final String desc) {
        HandlerUtils.getMainHandler().post(() -> notifyFailed(desc));
    }

    @Override
    public void onSuccess(final MiniAppRemoteData remoteData) {
        HandlerUtils.getMainHandler().post(() -> notifySuccess(remoteData));
    }

    @Override
    public void onNoUpdate() {
        HandlerUtils.getMainHandler().post(this::notifyNoUpdate);
    }

    /**
     * Blocking: performs both network requests and file I/O before returning.
     */
    @Override
    public MiniAppRemoteData call() {
        return checkAndDownload();
    }
}
