package com.didi.drouter.store;

import android.content.Context;

/**
 * Stand-in for DRouter's generated-proxy interface, under the obfuscated member name the proxies
 * implement: a(context) makes the target (a service implementation or a route handler).
 */
public interface IRouterProxy {

    Object a(Context context);
}
