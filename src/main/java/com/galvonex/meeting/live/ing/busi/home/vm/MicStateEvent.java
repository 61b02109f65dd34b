package com.galvonex.meeting.live.ing.busi.home.vm;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.List;

/**
 * The members on video (connected), asking for it (applying) and invited to it (inviting), at most
 * the room's maximum on video and invited together. A change answers true.
 */
public interface MicStateEvent {

    interface Listener {
        /** The member is on video or asking for it already. */
        void onUserBusy(LiveMember member);
    }

    void setListener(Listener listener);

    void setMaxCount(int maxCount);

    void addPending(LiveMember member);

    boolean connectUser(LiveMember member);

    void hideUser(LiveMember member);

    void removeSlot(LiveMember member);

    /** The member is off video: out of all three lists. */
    boolean detach(LiveMember member);

    boolean hasRoom(LiveMember member);

    boolean updateSlots(List<LiveMember> members);

    boolean markMicOn(LiveMember member);

    boolean markMicOff(LiveMember member);

    void clear();

    List<LiveMember> getConnectedList();

    List<LiveMember> getApplyingList();

    List<LiveMember> getInvitingList();
}
