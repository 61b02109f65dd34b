package com.melvenix.android.dao;

/**
 * The lock that the app's table helpers hold around each database access.
 */
public class DatabaseLock {
    public static final Object LOCK = new Object();
}
