/*
 * Throttles check-in location reports using a stored last-report timestamp, so at most one report
 * is published every 30 minutes. The timestamp is updated after each publish, whether or not
 * isSuccess is true.
 */
package com.galvonex.attendance.util;

import com.galvonex.location.data.YZJLocation;

import app.location.LocationHelper;
import xg.AttendConfigStore;

/**
 * 位置汇报助手
 */
public class AttendLocationReporter {

    /**
     * 如果满足间隔要求，汇报位置
     */
    public static void reportLocationIfDue(int userId, boolean isSuccess, YZJLocation location,
                                           int locationSource, String address) {
        long lastReportTime = AttendConfigStore.getLastReportTime();
        long curTime = System.currentTimeMillis();
        // 间隔时间为半个小时
        long interval = 30 * 60 * 1000;
        // 30 * 60 * 1000 = 1,800,000 ms, so a report stored 29 minutes ago blocks a new one and
        // one stored 30 minutes ago allows it. If the clock is moved back, the difference turns
        // negative and nothing is sent until time catches up.
        if (curTime - lastReportTime >= interval) {
            LocationHelper.publishLocation(userId, "CheckIn",
                    isSuccess, location, locationSource, address);
            AttendConfigStore.setLastReportTime(curTime);
        }
    }
}
