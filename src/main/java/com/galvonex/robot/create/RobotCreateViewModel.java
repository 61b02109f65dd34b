/*
 * Creates a group robot. submit checks that a name and a description are set, uploads the avatar
 * if a file exists, then sends the create request. On success it publishes the server's result for
 * the activity and saves a local copy of the robot on a database executor.
 */
package com.galvonex.robot.create;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import common.ToastUtils;

import com.melvenix.android.dao.GroupRobotDao;
import com.ten.cyzj.R;
import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.request.RobotRequests;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;
import java.util.Collections;

import app.util.ImSdkUtils;

public class RobotCreateViewModel extends AbsRobotViewModel {
    private MutableLiveData<RobotCreateCtoModel> createResult = new MutableLiveData<>();

    public RobotCreateViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity through ViewModelProviders, so repeated calls from the same activity
     * return one shared instance.
     */
    public static RobotCreateViewModel of(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotCreateViewModel.class);
    }

    /**
     * robotImg is the uploaded file id, or null when there is no avatar.
     */
    private void createRobot(String groupId, String robotName, String robotImg, String robotDesc) {
        loadingData.setValue("");
        RobotRequests.createRobot(groupId, robotName, robotImg, robotDesc, 0, new ResponseCallback<RobotCreateCtoModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading hint when the request callback finishes.
                loadingData.setValue(null);
            }

            @Override
            protected void onSuccess(RobotCreateCtoModel data) {
                super.onSuccess(data);
                // Posted before the local record is built, and the activity finishes once it
                // observes this value.
                createResult.setValue(data);

                // The local record copies the submitted fields and the ids returned by the server.
                // bizType 0 matches the 0 sent with the create request.
                RobotCtoModel model = new RobotCtoModel();
                model.robotName = robotName;
                model.robotImg = robotImg;
                model.robotDesc = robotDesc;
                model.bizType = 0;
                model.createUserId = data.getCreateUserId();
                model.fullWebhook = data.getFullWebhook();
                model.robotId = data.getRobotId();
                model.groupId = groupId;
                model.softDel = 0;
                model.status = 1;
                model.type = 2;
                // Runs the database write on the IM SDK's executor instead of the calling thread,
                // saving this one robot under its group.
                ImSdkUtils.getDbExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        GroupRobotDao.saveRobots(groupId, Collections.singletonList(model));
                    }
                });
            }
        });
    }

    /**
     * Checks run in order, name first, and the first missing value shows a toast and stops. For
     * example, name "Bot" with an empty description toasts the description tip and sends nothing.
     * A null or deleted avatar file skips the upload. Otherwise creation waits for the upload
     * callback's file id.
     */
    void submit(String groupId) {
        String name = nameData.getValue();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getApplication(), R.string.group_robot_tip_input_name);
            return;
        }
        String desc = descData.getValue();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.show(getApplication(), R.string.group_robot_tip_input_desc);
            return;
        }
        File file = getAvatarFile().getValue();
        if (file == null || !file.exists()) {
            createRobot(groupId, name, null, desc);
        } else {
            uploadAvatar(file.getPath(), new UploadCallback() {
                @Override
                public void onUploaded(String fileId) {
                    createRobot(groupId, name, fileId, desc);
                }
            });
        }
    }

    MutableLiveData<RobotCreateCtoModel> getCreateResult() {
        return createResult;
    }
}
