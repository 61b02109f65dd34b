package com.galvonex.meeting.live.ing.busi.home.vm;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.List;

/**
 * The live room's people: the members in the room (its creator and provider among them) and the
 * persons invited to it. A change answers true.
 */
public interface InviteList {

    boolean addCreator(LiveMember member);

    boolean addProvider(LiveMember member);

    void setMembers(List<LiveMember> members);

    boolean removeMember(LiveMember member);

    boolean removeUser(LiveMember member);

    int getCount();

    List<LiveMember> getMembers();

    void setInviteeIds(List<String> ids);

    void addInviteeIds(List<String> ids);

    void setInvitees(List<LiveMember> invitees);

    void addInvitees(List<LiveMember> invitees);

    List<String> getInviteeIds();

    List<LiveMember> getInvitees();
}
