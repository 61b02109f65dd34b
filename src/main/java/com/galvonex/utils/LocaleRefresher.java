package com.galvonex.utils;

/**
 * Called when the time zone changes, to refresh locale-dependent values. Nothing in this build
 * caches them, so there is nothing to refresh.
 */
public class LocaleRefresher {

    public static void refresh() {
    }
}
