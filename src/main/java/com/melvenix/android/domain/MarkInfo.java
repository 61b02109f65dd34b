package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A marked item that becomes a calendar event: its title and notes, its start (createTime) and
 * end (updateTime) in milliseconds, and its media.
 */
public class MarkInfo implements Serializable {
    public String title;
    public String titleDesc;
    public long createTime;
    public long updateTime;
    public MarkMedia media;
}
