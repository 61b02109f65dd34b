package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAttendSign;

/**
 * The result of a clock-in. Without a stored record the approval status is 1.
 */
public class SAttendResult extends BaseResultWrap<SAttendSign> {
    public SAttendResult(SAttendSign data) {
        super(data);
    }

    public int getApprovalStatus() {
        return getData() == null ? 1 : getData().getApprovalStatus();
    }
}
