package com.flyco.tablayout.listener;

/**
 * Stand-in for the Flyco tab library's tab (not served by the registry; see CommonTabLayout): its title.
 */
public interface CustomTabEntity {

    String getTabTitle();
}
