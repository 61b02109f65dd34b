/*
 * Reads the current user's id from Me.get() on each call and keeps nothing itself.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.Me;

/**
 * The signed-in account.
 */
public class AccountUtils {

    public static String getCurrentUserId() {
        return Me.get().getUserId();
    }
}
