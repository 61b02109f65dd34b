package com.galvonex.group.request.model;

import java.util.List;

/**
 * The server's answer to a change of a group's members: the group with its members now.
 */
public class UpdateGroupMemberCtoModel {
    public String groupId;
    public List<String> participantIds;
}
