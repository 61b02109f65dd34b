package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

/**
 * Takes a back press that a page asked to hold.
 */
public interface BackInterceptor {
    void onBack(Object data);
}
