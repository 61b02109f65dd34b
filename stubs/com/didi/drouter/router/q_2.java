package com.didi.drouter.router;

/**
 * Stand-in for DRouter's RouterHelper under its obfuscated name: a(request) releases a held request,
 * whose callback then gets the result.
 */
public class q_2 {

    public static void a(Request request) {
        request.answer();
    }
}
