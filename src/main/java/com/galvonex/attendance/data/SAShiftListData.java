package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * Today's shift and clock records from /smartatt-sign/data/newlist; the op type is the request's,
 * kept to tell which operation asked.
 */
public class SAShiftListData implements IProguardKeeper, Serializable {
    private SAClassInfo classInfo;
    private List<SAttendSlotData> clockInList;
    private transient int opType;

    public SAClassInfo getClassInfo() {
        return classInfo;
    }

    public List<SAttendSlotData> getClockInList() {
        return clockInList;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
