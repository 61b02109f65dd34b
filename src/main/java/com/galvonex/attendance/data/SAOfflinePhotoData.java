package com.galvonex.attendance.data;

import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo clock-in taken offline and kept until it is uploaded, as the rescue list shows it; the
 * photo ids are set once its photos are uploaded.
 */
public class SAOfflinePhotoData implements Serializable {
    private final SAOfflinePhotoEntity entity;

    public SAOfflinePhotoData(SAOfflinePhotoEntity entity) {
        this.entity = entity;
    }

    public SAOfflinePhotoEntity getEntity() {
        return entity;
    }

    public String getGroupId() {
        return entity.getGroupId();
    }

    public int getGroupVersion() {
        return entity.getGroupVersion();
    }

    public List<String> getPhotoIds() {
        return entity.getPhotoIds();
    }

    public void setPhotoIds(List<String> photoIds) {
        entity.setPhotoIds(new ArrayList<>(photoIds));
    }

    public String getRemark() {
        return entity.getRemark();
    }

    public String getActionType() {
        return entity.getActionType();
    }

    public long getClockTime() {
        return entity.getClockInTime();
    }

    public int getRawOffset() {
        return entity.getRawOffset();
    }

    public List<String> getLocalPathList() {
        return entity.getLocalPathList();
    }

    /**
     * 0 waiting, 1 uploading, 2 uploaded; 3 its photos, 4 its clock-in failed to upload.
     */
    public int getStatus() {
        return entity.getUploadStatus();
    }

    public void setStatus(int status, String message) {
        entity.setUploadStatus(status);
        entity.setUploadMsg(message);
    }

    public String getStatusMessage() {
        return entity.getUploadMsg();
    }
}
