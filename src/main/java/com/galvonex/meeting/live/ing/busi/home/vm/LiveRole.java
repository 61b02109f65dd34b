package com.galvonex.meeting.live.ing.busi.home.vm;

/**
 * This member's part in the live room: a guest who watches, a guest on video, or the one on the
 * main screen.
 */
public enum LiveRole {
    GUEST, LIVE_GUEST, LIVE_MASTER
}
