package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's answer to a clock-in: the record it stored and whether it waits for approval.
 */
public class SAttendSign implements IProguardKeeper, Serializable {
    private String id;
    private long clockInTime;
    private String actionType;
    private int approvalStatus;

    public String getId() {
        return id;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }
}
