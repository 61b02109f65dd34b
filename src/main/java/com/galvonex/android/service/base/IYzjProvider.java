package com.galvonex.android.service.base;

import android.content.Context;

/**
 * Provides one named service to the locator: getServiceName is the key, applyOptions runs once when
 * the provider is registered, newService hands out the service instance.
 */
public interface IYzjProvider<T> {

    String getServiceName();

    void applyOptions(Context context);

    T newService(Context context);
}
