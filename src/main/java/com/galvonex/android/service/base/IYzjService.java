package com.galvonex.android.service.base;

/**
 * Common type of the app's services that ServiceLocator hands out by name.
 */
public interface IYzjService {
}
