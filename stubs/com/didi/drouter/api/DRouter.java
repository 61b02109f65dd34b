package com.didi.drouter.api;

import com.didi.drouter.router.Request;

/**
 * Stand-in for DRouter's entry: build(uri) builds a route request.
 */
public class DRouter {

    public static Request build(String uri) {
        return new Request(uri);
    }
}
