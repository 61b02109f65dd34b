package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A message received in a group.
 */
public class RecMessageItem implements Serializable {

    public String msgId;
    public String groupId;
    public String fromUserId;
    public String content;
}
