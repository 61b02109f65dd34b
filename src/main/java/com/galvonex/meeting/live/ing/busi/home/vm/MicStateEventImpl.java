/*
 * Keeps three lists of members for the room's video places (connected, asking and invited) plus
 * the ids of members whose microphone is on. connectUser, hideUser and detach move members between
 * the lists, updateSlots prunes all three to a given set of ids, and hasRoom checks the limit that
 * setMaxCount sets. The getters hand out the lists themselves, so callers see later changes.
 */
package com.galvonex.meeting.live.ing.busi.home.vm;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The lists of MicStateEvent, members told apart by their user id.
 */
public class MicStateEventImpl implements MicStateEvent {

    private final List<LiveMember> connected = new ArrayList<>();
    private final List<LiveMember> applying = new ArrayList<>();
    private final List<LiveMember> inviting = new ArrayList<>();
    /**
     * Kept by user id apart from the lists; removeSlot, markMicOff and clear take ids out of it,
     * but detach leaves it alone.
     */
    private final Set<String> micOn = new HashSet<>();
    /**
     * Zero until setMaxCount is called, so until then hasRoom admits only members already
     * connected or invited.
     */
    private int maxCount;
    private Listener listener;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void addPending(LiveMember member) {
        if (!applying.contains(member)) {
            applying.add(member);
        }
    }

    @Override
    public boolean connectUser(LiveMember member) {
        // The single | runs both removes, so a member found in both lists leaves both; the call
        // counts as a change when either list or connected changed.
        boolean changed = applying.remove(member) | inviting.remove(member);
        if (!connected.contains(member)) {
            connected.add(member);
            changed = true;
        }
        return changed;
    }

    @Override
    public void hideUser(LiveMember member) {
        if (connected.contains(member) || applying.contains(member)) {
            if (listener != null) {
                listener.onUserBusy(member);
            }
        } else if (!inviting.contains(member)) {
            inviting.add(member);
        }
    }

    @Override
    public void removeSlot(LiveMember member) {
        connected.remove(member);
        applying.remove(member);
        inviting.remove(member);
        micOn.remove(member.getUserId());
    }

    @Override
    public boolean detach(LiveMember member) {
        return connected.remove(member) | applying.remove(member) | inviting.remove(member);
    }

    @Override
    public boolean hasRoom(LiveMember member) {
        // A member already connected or invited always fits; otherwise connected and invited
        // together must stay under maxCount. With maxCount 3, two connected and one invited, a new
        // member gets false.
        return connected.contains(member) || inviting.contains(member)
                || connected.size() + inviting.size() < maxCount;
    }

    @Override
    public boolean updateSlots(List<LiveMember> members) {
        Set<String> ids = new HashSet<>();
        for (LiveMember member : members) {
            ids.add(member.getUserId());
        }
        boolean changed = false;
        for (List<LiveMember> list : new List[]{connected, applying, inviting}) {
            // Iterates a copy, since removing from the list being iterated would throw
            // ConcurrentModificationException.
            for (LiveMember member : new ArrayList<>(list)) {
                if (!ids.contains(member.getUserId())) {
                    changed |= list.remove(member);
                }
            }
        }
        return changed;
    }

    @Override
    public boolean markMicOn(LiveMember member) {
        return micOn.add(member.getUserId());
    }

    @Override
    public boolean markMicOff(LiveMember member) {
        return micOn.remove(member.getUserId());
    }

    @Override
    public void clear() {
        connected.clear();
        applying.clear();
        inviting.clear();
        micOn.clear();
    }

    @Override
    public List<LiveMember> getConnectedList() {
        return connected;
    }

    @Override
    public List<LiveMember> getApplyingList() {
        return applying;
    }

    @Override
    public List<LiveMember> getInvitingList() {
        return inviting;
    }
}
