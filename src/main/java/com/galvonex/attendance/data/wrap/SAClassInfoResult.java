package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAClassInfo;

/**
 * The result of asking for today's shift.
 */
public class SAClassInfoResult extends BaseResultWrap<SAClassInfo> {
    public SAClassInfoResult(SAClassInfo data) {
        super(data);
    }
}
