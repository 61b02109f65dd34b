package com.galvonex.meeting.live.ing.helper;

import com.galvonex.meeting.live.tencent.TencentCmdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The members whose video the room shows, the one on the main screen first (the subclass says
 * who); update() hands the list on.
 */
public abstract class VideoUserHolder {

    public interface FinishCallback {
        void onFinish(List<TencentCmdHelper.CmdParamsBean.VideoUser> users);
    }

    private FinishCallback callback;

    public VideoUserHolder(FinishCallback callback) {
        this.callback = callback;
    }

    public abstract String getLiveMasterUid();

    public abstract int getLiveMasterSrcType();

    public List<TencentCmdHelper.CmdParamsBean.VideoUser> getVideoUsers() {
        List<TencentCmdHelper.CmdParamsBean.VideoUser> users = new ArrayList<>();
        if (getLiveMasterUid() != null) {
            users.add(new TencentCmdHelper.CmdParamsBean.VideoUser(getLiveMasterUid(), getLiveMasterSrcType(), true));
        }
        return users;
    }

    public void update() {
        if (callback != null) {
            callback.onFinish(getVideoUsers());
        }
    }

    public void reset() {
    }

    public void release() {
        callback = null;
    }
}
