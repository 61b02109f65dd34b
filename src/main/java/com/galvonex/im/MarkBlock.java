/*
 * Describes one marked span of message text. Blocks can be stored as a JSON array through
 * ImEventHub, passed as Serializable intent extras, or passed through a Parcel. Only the start can
 * change after construction, because ImEventHub shifts blocks as the input text is edited.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A marked stretch of a message's text: a mention ("at", data = the person's id, or "ALL"), a quote
 * of another message ("quote", data = its id) or an inline image ("image", data = its file id),
 * from {@link #getStart} over {@link #getLength} characters.
 */
public class MarkBlock implements Serializable, Parcelable {

    public static final String TYPE_AT = "at";
    public static final String TYPE_QUOTE = "quote";

    private String type;
    private int start;
    private int length;
    private String data;

    public MarkBlock(String type, int start, int length, String data) {
        this.type = type;
        this.start = start;
        this.length = length;
        this.data = data;
    }

    /**
     * Copies all four fields, so shifting the copy's start leaves the original block unchanged.
     */
    public MarkBlock(MarkBlock other) {
        this(other.type, other.start, other.length, other.data);
    }

    public String getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    /**
     * ImEventHub's text watcher and showQuote move blocks through this method when text is
     * inserted or deleted before them.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public String getData() {
        return data;
    }

    /**
     * ImEventHub.toJson calls this for each non-null block, and any JSONException there makes the
     * whole list serialize to null.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).put("start", start).put("length", length).put("data", data);
    }

    static MarkBlock fromJson(JSONObject json) {
        // Missing "start" or "length" fields read as 0, and a missing "data" field reads as null.
        return new MarkBlock(json.optString("type"), json.optInt("start"), json.optInt("length"),
                json.optString("data", null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (type, start, length, data) must match the read order in
        // createFromParcel.
        dest.writeString(type);
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeString(data);
    }

    public static final Creator<MarkBlock> CREATOR = new Creator<MarkBlock>() {
        @Override
        public MarkBlock createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two readInt calls fill start and then
            // length, matching writeToParcel.
            return new MarkBlock(in.readString(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public MarkBlock[] newArray(int size) {
            return new MarkBlock[size];
        }
    };
}
