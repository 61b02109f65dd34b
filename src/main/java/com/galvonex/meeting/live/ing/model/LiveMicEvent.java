package com.galvonex.meeting.live.ing.model;

/**
 * A member shown in the sub view of the given index, with their avatar (mic state true) or not.
 */
public class LiveMicEvent {

    private final int index;
    private final LiveMember member;
    private final boolean micState;

    public LiveMicEvent(int index, LiveMember member) {
        this(index, member, true);
    }

    public LiveMicEvent(int index, LiveMember member, boolean micState) {
        this.index = index;
        this.member = member;
        this.micState = micState;
    }

    public int getIndex() {
        return index;
    }

    public LiveMember getMember() {
        return member;
    }

    public boolean getMicState() {
        return micState;
    }
}
