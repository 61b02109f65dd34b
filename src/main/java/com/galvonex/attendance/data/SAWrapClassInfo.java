/*
 * Pairs a picked shift with its group's id and version. The constructor sets all three fields, and
 * only the shift can be read back through a getter.
 */
package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The shift a member picks for today, as /smartatt-sign/config/setClass takes it.
 */
public class SAWrapClassInfo implements IProguardKeeper, Serializable {
    private String groupId;
    private int groupVersion;
    private SAClassInfo classInfo;

    public SAWrapClassInfo(String groupId, int groupVersion, SAClassInfo classInfo) {
        this.groupId = groupId;
        this.groupVersion = groupVersion;
        this.classInfo = classInfo;
    }

    public SAClassInfo getClassInfo() {
        return classInfo;
    }
}
