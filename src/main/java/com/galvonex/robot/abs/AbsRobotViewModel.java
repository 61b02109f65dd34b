/*
 * Holds a robot's editable info as LiveData: avatar file, name, description and a loading hint. It
 * takes values from the photo picker and from the name and description edit screens. Subclasses
 * can veto a new value by returning true from the check hooks. uploadAvatar shows a hint, uploads
 * one file and passes the first returned file id to a callback.
 */
package com.galvonex.robot.abs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.domain.KdFileInfo;
import com.ten.cyzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.helper.PhotoPicker;

import common.ResourceUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import bizid.BizIdGenerator;

public abstract class AbsRobotViewModel extends AndroidViewModel {
    /**
     * Stays null until initPicker runs, so before the first avatar tap handleActivityResult skips
     * straight to the request codes.
     */
    private PhotoPicker picker;
    private MutableLiveData<File> avatarFile = new MutableLiveData<>();
    protected MutableLiveData<String> nameData = new MutableLiveData<>();
    protected MutableLiveData<String> descData = new MutableLiveData<>();
    /**
     * AbsRobotActivity shows a dialog for non-empty text and hides it for null or empty text.
     */
    protected MutableLiveData<String> loadingData = new MutableLiveData<>();

    public AbsRobotViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getDesc() {
        return descData;
    }

    public MutableLiveData<File> getAvatarFile() {
        return avatarFile;
    }

    public MutableLiveData<String> getName() {
        return nameData;
    }

    MutableLiveData<String> getLoading() {
        return loadingData;
    }

    /**
     * Returns true when a result was consumed. The picker gets the first chance, and if it claims
     * the result the name and description branches don't run. Codes 1001 and 1002 are consumed
     * even without data, which keeps the current value. For example, code 1001 with NAME "Bot" and
     * checkName returning false sets nameData to "Bot".
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (picker != null && picker.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        if (requestCode == 1001) {
            if (data != null) {
                String name = data.getStringExtra("NAME");
                if (!checkName(name)) {
                    nameData.setValue(name);
                }
            }
            return true;
        }
        if (requestCode == 1002) {
            if (data != null) {
                String desc = data.getStringExtra("DESC");
                if (!checkDesc(desc)) {
                    descData.setValue(desc);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier picker, so only the latest one receives activity results. A picked file
     * is posted unless checkAvatar rejects it.
     */
    void initPicker(Activity activity) {
        picker = new PhotoPicker(activity);
        picker.pick(new PhotoPicker.OnPickListener() {
            @Override
            public void onPicked(File file) {
                if (!checkAvatar(file)) {
                    avatarFile.setValue(file);
                }
            }
        });
    }

    /**
     * Shows the upload hint, then sends a request for this single path under a bizId generated
     * with "avatar". On failure or an empty file list the hint is cleared. On success only the
     * first file's id reaches the callback, and the hint stays up for the caller to clear.
     */
    protected void uploadAvatar(String path, UploadCallback callback) {
        loadingData.setValue(ResourceUtils.getString(R.string.group_robot_create_tip_upload));
        String bizId = BizIdGenerator.generate("avatar");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Callback<List<KdFileInfo>>() {
            @Override
            protected void onFail(NetworkException networkException) {
                loadingData.setValue(null);
            }

            @Override
            protected void onSuccess(List<KdFileInfo> fileList) {
                if (CollectionUtils.isEmpty(fileList)) {
                    loadingData.setValue(null);
                    return;
                }
                callback.onUploaded(fileList.get(0).getFileId());
            }
        }, bizId);
        request.setFilePaths(Collections.singletonList(path));
        request.setRequestId(request.toString());
        request.setBizType("avatar");
        request.setOpenFile(true);
        NetManager.getInstance().sendRequest(request);
    }

    //返回true时不采用新的描述
    protected boolean checkDesc(String desc) {
        return false;
    }

    //返回true时不采用新的名称
    protected boolean checkName(String name) {
        return false;
    }

    //返回true时不采用新的头像
    protected boolean checkAvatar(File avatar) {
        return false;
    }

    /**
     * Invoked only after an upload that returned at least one file.
     */
    public interface UploadCallback {
        void onUploaded(String fileId);
    }
}
