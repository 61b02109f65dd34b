package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A notice in a chat (type 0): a withdrawn message's notice, a member joining, ...
 */
public class SystemMsgEntity extends RecMessageItem {
    public SystemMsgEntity(RecMessageItem item) {
        super(item);
        msgType = 0;
    }
}
