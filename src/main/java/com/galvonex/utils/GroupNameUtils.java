package com.galvonex.utils;

/**
 * A public account's chat name as it shows: without the "XT-" prefix that some names carry.
 */
public class GroupNameUtils {
    public static String formatName(String name) {
        return name != null && name.regionMatches(true, 0, "XT-", 0, 3) ? name.substring(3) : name;
    }
}
