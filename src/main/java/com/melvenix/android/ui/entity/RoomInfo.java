package com.melvenix.android.ui.entity;

import java.io.Serializable;

/**
 * A meeting room as a list of rooms shows it: its id, title and kind.
 */
public class RoomInfo implements Serializable {
    public final String roomId;
    public final String title;
    public final int meetingType;

    public RoomInfo(String roomId, String title, int meetingType) {
        this.roomId = roomId;
        this.title = title;
        this.meetingType = meetingType;
    }
}
