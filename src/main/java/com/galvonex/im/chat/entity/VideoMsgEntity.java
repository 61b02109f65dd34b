package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A video message (a file whose params say isVideo). */
public class VideoMsgEntity extends FileMsgEntity {

    public VideoMsgEntity(RecMessageItem item) {
        super(item);
    }
}
