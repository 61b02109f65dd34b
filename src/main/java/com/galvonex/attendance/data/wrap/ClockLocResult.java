package com.galvonex.attendance.data.wrap;

import com.galvonex.location.data.YZJLocation;

/**
 * A location fix for the clock-in, or, without one, the locating error's message.
 */
public class ClockLocResult extends BaseResultWrap<YZJLocation> {
    public ClockLocResult(YZJLocation location) {
        super(location);
    }
}
