package com.galvonex.meeting.live.ing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands the live room's members to its member screens and their choice back: the online list
 * (online and invited members, the invited ids) and the members to connect by video (candidates,
 * those connected, those being invited). Kept until destroy().
 */
public class ConnectionHolder {

    private static ConnectionHolder instance;

    private final List<LiveMember> onlineMembers = new ArrayList<>();
    private final List<LiveMember> invitedMembers = new ArrayList<>();
    private final Set<String> memberIds = new HashSet<>();
    private final List<LiveMember> candidateList = new ArrayList<>();
    private final List<LiveMember> connectedList = new ArrayList<>();
    private final List<LiveMember> invitingList = new ArrayList<>();
    private final Set<LiveMember> selectedMembers = new HashSet<>();
    private final Set<String> selectedIds = new HashSet<>();

    public static synchronized ConnectionHolder getInstance() {
        if (instance == null) {
            instance = new ConnectionHolder();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** The online list: who is in the room, who was invited, and the invited ids. */
    public void setMembers(List<LiveMember> onlines, List<LiveMember> invites, List<String> invited) {
        onlineMembers.addAll(onlines);
        invitedMembers.addAll(invites);
        for (LiveMember member : onlines) {
            memberIds.add(member.getUserId());
        }
        memberIds.addAll(invited);
    }

    public List<LiveMember> getOnlineMembers() {
        return onlineMembers;
    }

    public List<LiveMember> getInvitedMembers() {
        return invitedMembers;
    }

    /** Those in the room or invited to it. */
    public List<String> getMemberIds() {
        return new ArrayList<>(memberIds);
    }

    public void setLists(List<LiveMember> candidates, List<LiveMember> connected, List<LiveMember> inviting) {
        candidateList.addAll(candidates);
        connectedList.addAll(connected);
        invitingList.addAll(inviting);
    }

    public List<LiveMember> getCandidateList() {
        return candidateList;
    }

    public List<LiveMember> getConnectedList() {
        return connectedList;
    }

    public List<LiveMember> getInvitingList() {
        return invitingList;
    }

    /** The members chosen to connect by video. */
    public void setSelectedSet(Collection<LiveMember> members) {
        selectedMembers.addAll(members);
    }

    public Set<LiveMember> getSelectedMembers() {
        return selectedMembers;
    }

    /** The persons chosen to invite. */
    public void addInvitedIds(Set<String> ids) {
        selectedIds.addAll(ids);
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }
}
