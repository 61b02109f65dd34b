/*
 * Builds the immutable entries of the live room's message list through static factories only. Text
 * and like entries carry the sender's name, while every tip entry goes through the private tip
 * helper, which leaves the name null and formats its content from a string resource. getType tells
 * the three kinds apart.
 */
package com.galvonex.meeting.live.ing.model;

import com.ten.cyzj.R;

import common.ResourceUtils;

/**
 * A line of the live room's message list: a member's text or like (with the sender's name), or a
 * tip of what happened in the room (no name).
 */
public class LiveMessage {

    /**
     * Type codes returned by getType; they are only compared, and a TIP entry always has a null
     * name.
     */
    public static final int TEXT = 0;
    public static final int ZAN = 3;
    public static final int TIP = 2;

    private final int type;
    private final String name;
    private final String content;

    /**
     * Private so that each instance comes from a factory, which keeps each type paired with its
     * kind of name.
     */
    private LiveMessage(int type, String name, String content) {
        this.type = type;
        this.name = name;
        this.content = content;
    }

    public static LiveMessage textMessage(String name, String text) {
        return new LiveMessage(TEXT, name, text);
    }

    /** id names the like. */
    public static LiveMessage zanMessage(String name, String id) {
        // Every like entry gets the same localized like text as its content; only the name differs
        // between senders.
        return new LiveMessage(ZAN, name, ResourceUtils.getString(R.string.meeting_msg_zan));
    }

    /**
     * Shared by every tip factory: it formats the resource with args (none for the fixed tips, a
     * member's name for the format ones) and passes null as the name.
     */
    private static LiveMessage tip(int resId, Object... args) {
        return new LiveMessage(TIP, null, ResourceUtils.getString(resId, args));
    }

    public static LiveMessage enterRoomMessage() {
        return tip(R.string.meeting_msg_enter);
    }

    public static LiveMessage screenShareStartMessage() {
        return tip(R.string.meeting_msg_share_start);
    }

    public static LiveMessage screenShareStopMessage() {
        return tip(R.string.meeting_msg_share_stop);
    }

    public static LiveMessage creatorOnScreenMessage() {
        return tip(R.string.meeting_msg_creator_screen);
    }

    public static LiveMessage mainScreenMessage(String name) {
        // The member's name fills the format string's argument, not the name field, so it appears
        // inside the tip text and getName stays null.
        return tip(R.string.meeting_msg_format_main_screen, name);
    }

    public static LiveMessage videoLeftMessage(String name) {
        return tip(R.string.meeting_msg_format_video_left, name);
    }

    public static LiveMessage userRemovedMessage(String name) {
        return tip(R.string.meeting_msg_format_left, name);
    }

    public static LiveMessage micRequestMessage() {
        return tip(R.string.meeting_msg_mic_request);
    }

    public static LiveMessage guestRoleMessage() {
        return tip(R.string.meeting_msg_guest);
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
