package com.galvonex.utils;

/**
 * Tells external (cross-company) chats by their ids, which end in "_ext".
 */
public class ExtUserChecker {
    public static boolean isExtGroup(String groupId) {
        return groupId != null && groupId.endsWith("_ext");
    }
}
