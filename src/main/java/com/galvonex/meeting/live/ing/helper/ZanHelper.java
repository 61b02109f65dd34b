package com.galvonex.meeting.live.ing.helper;

import java.util.UUID;

/**
 * Names each like that this member sends.
 */
public class ZanHelper {

    public static String getZanId() {
        return UUID.randomUUID().toString();
    }
}
