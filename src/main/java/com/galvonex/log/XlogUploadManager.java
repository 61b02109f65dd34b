/*
 * Gathers log files from the app's internal log directory, and from the external one when
 * write-storage permission is granted. It zips them into one logZip.zip in the internal log
 * directory and uploads that archive with XlogUploadFileRequest. uploadAutoLogs runs only on Wi-Fi
 * and only for a user id that differs from the one recorded, and it picks files by name range.
 * uploadXlogWithTime and uploadXlogAsync take every file. After a successful upload the
 * singleton's two name fields are saved in AppPrefs, where they become the lower bounds for the
 * next automatic selection.
 */
package com.galvonex.log;

import android.Manifest;
import android.content.Context;

import androidx.core.content.PermissionChecker;

import archive.ZipUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.ten.cyzj.R;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncRunner;


import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logs.FilePaths;
import logs.LogWriter;

import support.NetworkStateUtils;

import org.apache.commons.lang3.ArrayUtils;

import params.ParamOperationBase;

import app.prefs.AppPrefs;

import async.AsyncExecutor;

import common.LoadingDialogManager;
import common.ToastUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class XlogUploadManager {

    private final String tag = "UploadXLogLocalFileManager";
    private static volatile XlogUploadManager instance;

    private XlogUploadManager() {

    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even under
     * concurrent first calls.
     */
    public static XlogUploadManager getInstance() {
        if (instance == null) {
            synchronized (XlogUploadManager.class) {
                if (instance == null) {
                    instance = new XlogUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both names are built once, when the singleton is created, from the environment and the date
     * at that moment, and later calls keep them unchanged. They serve as exclusive upper bounds
     * when files are picked, and they are saved as the new lower bounds after a successful upload.
     */
    private String uploadFileName = EnvConfig.getEnv() + "_" + ParamOperationBase.formatDate(new Date(), ParamOperationBase.DATE_FORMAT) + ".xlog";
    private String yzjFileName = "yzj_" + EnvConfig.getEnv() + "_" + ParamOperationBase.formatDate(new Date(), ParamOperationBase.DATE_FORMAT) + ".xlog";
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    private final long expireMillis = 1000 * 60 * 60 * 24;

    /**
     * The directory path is joined by string concatenation, so logFilePath must already end with a
     * separator. Returns null when the process-name plus ":imservice" directory is missing. The
     * result has the same length as the listing, and slots for files that are not chosen stay
     * null.
     */
    private File[] listImServiceFiles(String logFilePath, boolean isManual) {

        File imServieFile = new File(logFilePath + EContactApplication.getProcessName() + ":imservice");

        if (!imServieFile.exists()) {
            return null;
        }
        String lastImServiceName = AppPrefs.getLastImServiceLogName();
        File[] imServiceFileList = imServieFile.listFiles();
        File[] result = new File[imServiceFileList.length];

        if (isManual) {
            if (imServiceFileList.length <= 0) {
                return null;
            }
        } else {
            // An automatic run needs at least two files in the directory; with only one it returns
            // null.
            if (imServiceFileList.length <= 1) {
                return null;
            }
        }

        for (int i = 0; i < imServiceFileList.length; i++) {
            File file = imServiceFileList[i];
            if (isManual) {
                result[i] = file;
            } else {
                // Plain lexicographic String comparison. With last saved name "b" and upload name
                // "d", file "c" is kept, while "a" and "d" are left out.
                if (lastImServiceName.compareTo(file.getName()) <= 0 && uploadFileName.compareTo(file.getName()) > 0) {
                    result[i] = file;
                }
            }
        }
        return result;
    }

    private File[] listBaseImServiceFiles(boolean isManual) {
        File[] files = listImServiceFiles(FilePaths.getLogDir(MelvenixApplication.getAppContext()), isManual);
        return files;
    }

    /**
     * Same scheme as the imservice listing, but it reads the directory named after the process,
     * and it considers only names containing "yzj_".
     */
    private File[] listYzjFiles(String logFilePath, boolean isManual) {
        File yzjFile = new File(logFilePath + EContactApplication.getProcessName());

        if (!yzjFile.exists()) {
            return null;
        }
        String lastUploadFileName = AppPrefs.getLastYzjLogName();
        File[] iyzjFileList = yzjFile.listFiles();
        File[] result = new File[iyzjFileList.length];
        if (isManual) {
            if (iyzjFileList.length <= 0) {
                return null;
            }
        } else {
            if (iyzjFileList.length <= 1) {
                return null;
            }
        }
        for (int i = 0; i < iyzjFileList.length; i++) {
            File file = iyzjFileList[i];
            if (file.getName().contains("yzj_")) {
                if (isManual) {
                    result[i] = file;
                } else {
                    // When the saved name already equals this instance's yzjFileName, the lower
                    // bound is dropped and every yzj_ file that sorts before yzjFileName is
                    // picked.
                    if (lastUploadFileName.equals(yzjFileName)) {
                        if (yzjFileName.compareTo(file.getName()) > 0) {
                            result[i] = file;
                        }
                    } else {
                        if (lastUploadFileName.compareTo(file.getName()) <= 0 && yzjFileName.compareTo(file.getName()) > 0) {
                            result[i] = file;
                        }
                    }
                }
            }
        }
        return result;
    }

    private File[] listBaseYzjFiles(boolean isManual) {
        return listYzjFiles(FilePaths.getLogDir(MelvenixApplication.getAppContext()), isManual);
    }

    private File zipLogFiles(boolean isManual) {
        File zipFile = null;
        try {
            // ArrayUtils.addAll accepts a null array on either side, so a missing directory just
            // contributes nothing.
            File[] filesAll = ArrayUtils.addAll(listBaseImServiceFiles(isManual), listBaseYzjFiles(isManual));
            Context context = MelvenixApplication.getAppContext();
            int hasReadPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PermissionChecker.PERMISSION_GRANTED == hasReadPermission) {
                // External directories are added only when WRITE_EXTERNAL_STORAGE is granted. The
                // same manual/automatic filter is applied to them.
                File[] filesAll_b = ArrayUtils.addAll(listImServiceFiles(FilePaths.getExternalLogDir(context), isManual), listYzjFiles(FilePaths.getExternalLogDir(context), isManual));
                filesAll = ArrayUtils.addAll(filesAll, filesAll_b);
            }
            zipFile = zipFiles(filesAll);
        } catch (Exception e) {
            // Any failure is swallowed, and null is returned; callers treat null as nothing to
            // upload.
            ;
        }
        return zipFile;
    }

    /**
     * Returns true whenever no exception is thrown, regardless of what File.delete returned.
     */
    private boolean deleteLogZip() {
        boolean isDeleteSucceed = false;
        try {
            File delZipFile = new File(FilePaths.getLogDir(MelvenixApplication.getAppContext()) + "logZip.zip");
            if (delZipFile.exists()) {
                delZipFile.delete();
            }
            isDeleteSucceed = true;
        } catch (Exception e) {
            isDeleteSucceed = false;
        }
        return isDeleteSucceed;
    }

    private boolean isUserChanged() {
        String lastUploadUID = AppPrefs.getLastUploadUserId();
        String nowUID = ParamOperationBase.getUserId();
        // nowUID is dereferenced, so the current user id must be non-null. A never-stored last id
        // is unequal, so it counts as a change.
        return !nowUID.equals(lastUploadUID);
    }

    /**
     * Any existing archive is replaced by a new empty file before ZipUtils writes into it, so
     * entries from an earlier run do not remain. Returns null on any exception.
     */
    private File zipFiles(File[] filesAll) {
        try {
            File file = new File(FilePaths.getLogDir(MelvenixApplication.getAppContext()) + "logZip.zip");
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

            ZipUtils.zip(filesAll, file);
            return new File(FilePaths.getLogDir(MelvenixApplication.getAppContext()) + "logZip.zip");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Skips silently unless the user id differs from the last recorded one and Wi-Fi is connected.
     * The zip and upload then run on AsyncExecutor's background path.
     */
    public void uploadAutoLogs(final Context context) {
        boolean isUserChanged = isUserChanged();

        if (!isUserChanged) return;

        boolean isWifiConnected = NetworkStateUtils.isWifi();
        if (!isWifiConnected) return;

        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {

            @Override
            public void doInBackground(Object arg) throws AbsException {


                File zipFile = zipLogFiles(false);


                if (zipFile != null && zipFile.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> files = new ArrayList<>();
                    files.add(zipFile.getPath());
                    request.setmFilePaths(files);
                    // "0" marks this automatic upload; the manual paths send "1".
                    request.setSaveAs("0");
                    NetManager manager = NetManager.getInstance();
                    Response response = manager.performRequest(request);
                    if (response.isSuccess()) {
                        AppPrefs.setLastUploadUserId(ParamOperationBase.getUserId());
                        AppPrefs.setLastImServiceLogName(uploadFileName);
                        AppPrefs.setLastYzjLogName(yzjFileName);
                        deleteLogZip();
                    } else {
                        // The user id is recorded even on failure, so later automatic calls for
                        // the same user return early. The name bounds are not advanced.
                        AppPrefs.setLastUploadUserId(ParamOperationBase.getUserId());
                        deleteZipFile();
                    }
                }
            }

            @Override
            public void onFail(Object result, AbsException e) {
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    private void deleteZipFile() {
        File delZipFile = new File(FilePaths.getLogDir(MelvenixApplication.getAppContext()) + "logZip.zip");
        if (delZipFile.exists()) {
            delZipFile.delete();
        }
    }

    public void uploadXlog(final Context context) {
        // -1 means no upload time is stored, because of the time > 0 check.
        uploadXlogWithTime(context, -1);
    }


    public void uploadXlogWithTime(final Context context, final long time) {
        // The dialog is shown before the background work starts, and both onFail and onSuccess
        // dismiss it.
        LoadingDialogManager.getInstance().show(context, "");
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {
            // Written in doInBackground and read in onSuccess. It stays null when no non-empty
            // archive was produced, and then no toast appears.
            Response response = null;

            @Override
            public void onFail(Object result, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils.show(context, e.getMsg());
            }

            @Override
            public void doInBackground(Object arg) throws AbsException {
                // Buffered log entries are flushed to disk first, so the newest lines are in the
                // files being zipped.
                LogWriter.getInstance().flush(true);
                File zipFile = zipLogFiles(true);
                if (zipFile != null && zipFile.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> files = new ArrayList<>();
                    files.add(zipFile.getPath());
                    request.setmFilePaths(files);
                    request.setSaveAs("1");
                    NetManager manager = NetManager.getInstance();
                    response = manager.performRequest(request);
                    if (response.isSuccess()) {
                        AppPrefs.setLastUploadUserId(ParamOperationBase.getUserId());
                        AppPrefs.setLastImServiceLogName(uploadFileName);
                        AppPrefs.setLastYzjLogName(yzjFileName);
                        if (time > 0) {
                            AppPrefs.setUploadTime(time);
                        }
                        deleteLogZip();
                    } else {
                        // Unlike the automatic path, a failure here records no user id.
                        deleteZipFile();
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                LoadingDialogManager.getInstance().dismiss();
                if (response == null) return;
                if (response.isSuccess()) {
                    ToastUtils.show(context, context.getString(R.string.xlog_upload_success));
                } else {
                    if (response.getError() != null) ToastUtils.show(context, response.getError().getErrorMessage());
                }
            }
        });
    }

    public void uploadXlogAsync(final long time) {
        // Runs only on Wi-Fi and shows no UI. The work happens inside AsyncRunner's subscription.
        if (!NetworkStateUtils.isWifi()) return;
        AsyncRunner.run(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                LogWriter.getInstance().flush(true);
                File zipFile = zipLogFiles(true);
                if (zipFile != null && zipFile.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> files = new ArrayList<>();
                    files.add(zipFile.getPath());
                    request.setmFilePaths(files);
                    request.setSaveAs("1");
                    // The upload time is stored before the request, so it is saved whether or not
                    // the upload succeeds.
                    AppPrefs.setUploadTime(time);
                    NetManager manager = NetManager.getInstance();
                    Response response = manager.performRequest(request);
                    if (response.isSuccess()) {
                        AppPrefs.setLastUploadUserId(ParamOperationBase.getUserId());
                        AppPrefs.setLastImServiceLogName(uploadFileName);
                        AppPrefs.setLastYzjLogName(yzjFileName);
                        deleteLogZip();
                    } else {
                        deleteZipFile();
                    }
                }
            }
        });
    }
}
