package com.didi.drouter.router;

/**
 * Stand-in for DRouter's RouterHelper: release(request) releases a held request, whose callback
 * then gets the result.
 */
public class RouterHelper {

    public static void release(Request request) {
        request.answer();
    }
}
