package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAShiftListData;

/**
 * The result of asking for today's shift and clock records.
 */
public class SAttendShiftListResult extends BaseResultWrap<SAShiftListData> {
    public SAttendShiftListResult(SAShiftListData data) {
        super(data);
    }
}
