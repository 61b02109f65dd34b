package com.galvonex.meeting.live.ing.model;

/**
 * A member's video (their id and its source type) opened or closed, in a sub view's slot
 * (index) or on the main screen.
 */
public class LiveVideoEvent {

    private final String identifier;
    private final int srcType;
    private final boolean open;
    private final int index;

    private LiveVideoEvent(String identifier, int srcType, boolean open, int index) {
        this.identifier = identifier;
        this.srcType = srcType;
        this.open = open;
        this.index = index;
    }

    /** The video of that id and source type (a tapped one). */
    public static LiveVideoEvent create(String identifier, int srcType) {
        return new LiveVideoEvent(identifier, srcType, true, -1);
    }

    /** The slot closed. */
    public static LiveVideoEvent ofSlot(int index) {
        return new LiveVideoEvent(null, 0, false, index);
    }

    public static LiveVideoEvent ofChange(String identifier, int srcType, boolean open, int index) {
        return new LiveVideoEvent(identifier, srcType, open, index);
    }

    /** The main screen's video. */
    public static LiveVideoEvent ofOnline(String identifier, int srcType, boolean open) {
        return new LiveVideoEvent(identifier, srcType, open, -1);
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSrcType() {
        return srcType;
    }

    public boolean isOpen() {
        return open;
    }

    public int getIndex() {
        return index;
    }
}
