package com.galvonex.sandbox.auth;

import android.content.Context;

/**
 * Stand-in for the sandbox SDK's plug-in interface (an enterprise sandbox container that can attach
 * to the app, block its start and show its badge). No implementation ships here, so ModuleLoader
 * finds none and the app starts outside a sandbox.
 */
public interface ISandbox {

    String attach(Context context);

    boolean isBlocked(Context context);

    void updateBadge(Context context, int count);
}
