package com.galvonex.group.request.model;

import java.util.List;

/**
 * The server's answer to a new group: the group made.
 */
public class CreateGroupCtoModel {
    public String groupId;
    public String groupName;
    public int groupType;
    public List<String> participantIds;
    public List<String> managerIds;
}
