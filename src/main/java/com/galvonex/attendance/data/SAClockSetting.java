/*
 * Holds the clock-in settings, split into inner, outer and photo groups, each a separate object
 * reached through plain getters and setters.
 */
package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Java serialization writes the three nested objects as well, so each must be Serializable for
 * this one to serialize; the inner setting is. Any of them may be null.
 */
public class SAClockSetting implements IProguardKeeper, Serializable {
    private SAInnerClockSetting innerSet;
    private SAOuterClockSetting outerSet;
    private SAPhotoClockSetting photoSet;

    public SAClockSetting() {
    }

    public SAInnerClockSetting getInnerSet() {
        return innerSet;
    }

    public SAOuterClockSetting getOuterSet() {
        return outerSet;
    }

    public SAPhotoClockSetting getPhotoSet() {
        return photoSet;
    }

    public void setInnerSet(SAInnerClockSetting innerSet) {
        this.innerSet = innerSet;
    }

    public void setOuterSet(SAOuterClockSetting outerSet) {
        this.outerSet = outerSet;
    }

    public void setPhotoSet(SAPhotoClockSetting photoSet) {
        this.photoSet = photoSet;
    }
}
