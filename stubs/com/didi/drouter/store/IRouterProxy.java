package com.didi.drouter.store;

import android.content.Context;

/**
 * Stand-in for DRouter's generated-proxy interface: newInstance(context) makes the target (a
 * service implementation or a route handler).
 */
public interface IRouterProxy {

    Object newInstance(Context context);
}
