/*
 * Sends a request to the gateway's doneAll path with no parameters and no listener. parse discards
 * the reply body and returns null.
 */
package com.galvonex.ui.todonoticenew.request;

import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

/**
 * Marks all of the user's pending todos done.
 */
public class TodoDoneAllRequest extends Request<Void> {

    public TodoDoneAllRequest() {
        super(1, UrlUtils.buildUrl("/gateway/todo/doneAll"), null);
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
