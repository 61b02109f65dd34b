package miniapp;

import android.app.Activity;

import runtime.RuntimeAuthOperation;

/**
 * getTicket: the ticket that the mini app's own APIs take, as runtime.auth gets it.
 */
public class GetTicketOperation extends RuntimeAuthOperation {
    public GetTicketOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
