package com.galvonex.im.chat.entity;

/**
 * The content text that messages without text of their own carry.
 */
public class MsgContents {
    public static final String IMAGE = "[Image]";
}
