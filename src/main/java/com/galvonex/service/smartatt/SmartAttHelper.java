/*
 * Static shortcuts that look up the service registered as ISmartAttService.NAME on every call and
 * forward the arguments to it unchanged.
 */
package com.galvonex.service.smartatt;

import locator.ServiceLocator;

public class SmartAttHelper {
    public static void updateAttendConfig2(long timestamp) {
        getService().updateAttendConfig(timestamp);
    }

    public static void updateAttendStatus2(long timestamp) {
        getService().updateAttendStatus(timestamp);
    }

    public static void requestLightAppTicket(String appid, ISmartAttService.LightAppTicketCallback callback) {
        getService().getLightAppTicket(appid, callback);
    }

    private static ISmartAttService getService() {
        // Casts whatever ServiceLocator returns for the name. Nothing is cached, so the lookup is
        // repeated on each call.
        return (ISmartAttService) ServiceLocator.getInstance().getService(ISmartAttService.NAME);
    }
}
