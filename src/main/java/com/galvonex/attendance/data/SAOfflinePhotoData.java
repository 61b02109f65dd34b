package com.galvonex.attendance.data;

import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A photo clock-in taken offline and kept until it is uploaded, as the rescue list shows it.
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
}
