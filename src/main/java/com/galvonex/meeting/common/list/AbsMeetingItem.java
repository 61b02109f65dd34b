package com.galvonex.meeting.common.list;

/**
 * A meeting in the banner's list.
 */
public abstract class AbsMeetingItem {

    public abstract String getMeetingId();
}
