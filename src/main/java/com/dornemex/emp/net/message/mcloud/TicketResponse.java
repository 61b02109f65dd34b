package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * The answer to {@link TicketRequest}: the light app's ticket.
 */
public class TicketResponse extends BaseResponse2 {
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    @Override
    protected void decode(String data) throws Exception {
        ticket = getString(new JSONObject(data), "ticket");
    }
}
