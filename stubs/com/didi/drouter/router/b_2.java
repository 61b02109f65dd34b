package com.didi.drouter.router;

/**
 * Stand-in for DRouter's route handler under its obfuscated name: a(request, result) answers a
 * request routed to it.
 */
public interface b_2 {

    void a(Request request, Result result);
}
