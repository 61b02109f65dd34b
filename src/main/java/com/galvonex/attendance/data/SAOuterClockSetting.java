package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's switches for clock-in outside the premises (filled from the group's JSON config).
 * The switches default to false and the extra range to 0.
 */
public class SAOuterClockSetting implements IProguardKeeper, Serializable {
    //外勤签到是否需要拍照
    private boolean outClockInNeedPhoto;
    private boolean needRemark;
    private boolean hidePositionDetail;
    private boolean needFaceRecognitionOut;
    private int extraRange;

    public boolean isOutClockInNeedPhoto() {
        return outClockInNeedPhoto;
    }

    public boolean isNeedRemark() {
        return needRemark;
    }

    public boolean isHidePositionDetail() {
        return hidePositionDetail;
    }

    public boolean isNeedFaceRecognitionOut() {
        return needFaceRecognitionOut;
    }

    public int getExtraRange() {
        return extraRange;
    }
}
