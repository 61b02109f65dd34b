package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAttendConfig;

/**
 * The result of asking for the group's config.
 */
public class SAConfigResult extends BaseResultWrap<SAttendConfig> {
    public SAConfigResult(SAttendConfig data) {
        super(data);
    }
}
