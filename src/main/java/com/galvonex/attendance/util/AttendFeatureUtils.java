package com.galvonex.attendance.util;

import com.galvonex.service.smartatt.ISmartAttService;

import locator.ServiceLocator;

public class AttendFeatureUtils {

    /** Smart attendance is on when its service (SAttendDataProvider) is registered. */
    public static boolean isSmartAttendEnabled() {
        return ServiceLocator.getInstance().getService(ISmartAttService.NAME) != null;
    }
}
