/*
 * Keeps members, the fixed members added as creator or provider, invitee ids and invitee members
 * in four lists. add refuses a member a list already holds by equals and reports whether it went
 * in, and each setter clears its list and refills it through the matching add.
 */
package com.galvonex.meeting.live.ing.busi.home.vm;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.ArrayList;
import java.util.List;

/**
 * InviteList's lists, members told apart by their user id; the creator and the provider stay when
 * the members are set again.
 */
public class InviteListImpl implements InviteList {

    private final List<LiveMember> members = new ArrayList<>();
    private final List<LiveMember> fixed = new ArrayList<>();
    private final List<String> inviteeIds = new ArrayList<>();
    private final List<LiveMember> invitees = new ArrayList<>();

    @Override
    public boolean addCreator(LiveMember member) {
        // fixed takes the member every time, even twice, while members keeps a single copy;
        // someone added as both creator and provider is in fixed twice and members once.
        fixed.add(member);
        return add(members, member);
    }

    @Override
    public boolean addProvider(LiveMember member) {
        return addCreator(member);
    }

    @Override
    public void setMembers(List<LiveMember> list) {
        // Re-adding fixed first puts creator and provider ahead of the new list, and brings back a
        // fixed member that removeMember had taken out.
        members.clear();
        for (LiveMember member : fixed) {
            add(members, member);
        }
        for (LiveMember member : list) {
            add(members, member);
        }
    }

    @Override
    public boolean removeMember(LiveMember member) {
        return members.remove(member);
    }

    @Override
    public boolean removeUser(LiveMember member) {
        return members.remove(member);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public List<LiveMember> getMembers() {
        return members;
    }

    @Override
    public void setInviteeIds(List<String> ids) {
        inviteeIds.clear();
        addInviteeIds(ids);
    }

    @Override
    public void addInviteeIds(List<String> ids) {
        for (String id : ids) {
            if (!inviteeIds.contains(id)) {
                inviteeIds.add(id);
            }
        }
    }

    @Override
    public void setInvitees(List<LiveMember> list) {
        invitees.clear();
        addInvitees(list);
    }

    @Override
    public void addInvitees(List<LiveMember> list) {
        for (LiveMember member : list) {
            add(invitees, member);
        }
    }

    @Override
    public List<String> getInviteeIds() {
        return inviteeIds;
    }

    @Override
    public List<LiveMember> getInvitees() {
        return invitees;
    }

    private static boolean add(List<LiveMember> list, LiveMember member) {
        // contains runs first, so list.add is reached only for a new member, where ArrayList.add
        // answers true.
        return !list.contains(member) && list.add(member);
    }
}
