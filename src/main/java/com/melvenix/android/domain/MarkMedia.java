package com.melvenix.android.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A media item of a record (type 2 picture, 3 link card, 4 voice, 5 text with marks): its header,
 * text, icon, link and picture, and the mark blocks of its text.
 */
public class MarkMedia implements Serializable {
    public int type;
    public String header;
    public String text;
    public String description;
    public String icon;
    public String uri;
    public String imgUrl;
    public String size;
    public String sendTime;
    @SerializedName("desc")
    public Object serverDescObject;
    /** The JSON text of the mark blocks of {@link #text}. */
    public String msgMarkBlockDescriptor;
}
