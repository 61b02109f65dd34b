/*
 * Declares the smart-attendance contract looked up by NAME: two update notifications that carry a
 * timestamp, and an asynchronous ticket request whose outcome arrives through
 * LightAppTicketCallback.
 */
package com.galvonex.service.smartatt;

import com.galvonex.android.service.base.IYzjService;

public interface ISmartAttService extends IYzjService {
    String NAME = "ISmartAttService";

    void updateAttendConfig(long timestamp);

    void updateAttendStatus(long timestamp);

    void getLightAppTicket(String appid, LightAppTicketCallback callback);

    interface LightAppTicketCallback {
        /**
         * In the provider's implementation, obj is the ticket String on success and null on
         * failure.
         */
        void onResult(boolean success, Object obj);
    }
}
