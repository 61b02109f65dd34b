package com.galvonex.meeting.live.ing.helper;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.Arrays;

/**
 * Which member each of the live room's sub views shows, by user id.
 */
public class SubViewManager {

    private final String[] slots;

    public SubViewManager(int count) {
        slots = new String[count];
    }

    public int indexOfMember(LiveMember member) {
        return Arrays.asList(slots).indexOf(member.getUserId());
    }

    /** The member's slot, unless the member is the one with that uid. */
    public int indexOfMember(String uid, LiveMember member) {
        return member.getUserId().equals(uid) ? -1 : indexOfMember(member);
    }

    /** The member's slot, else the first free one, else -1. */
    public int allocateSlot(LiveMember member) {
        int index = indexOfMember(member);
        if (index == -1) {
            index = Arrays.asList(slots).indexOf(null);
            if (index != -1) {
                slots[index] = member.getUserId();
            }
        }
        return index;
    }
}
