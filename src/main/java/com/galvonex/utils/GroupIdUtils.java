package com.galvonex.utils;

/**
 * The forms of a group id: an empty one is none.
 */
public class GroupIdUtils {
    public static String normalize(String groupId) {
        return groupId == null || groupId.trim().isEmpty() ? null : groupId.trim();
    }
}
