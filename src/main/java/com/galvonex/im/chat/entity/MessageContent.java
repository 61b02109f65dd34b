package com.galvonex.im.chat.entity;

/**
 * The text that a message of each kind carries as its content, which chat lists show for it.
 */
public final class MessageContent {
    public static final String FILE = "[File]";
    public static final String IMAGE = "[Image]";
    public static final String TRACELESS_IMAGE = "[Traceless image]";

    private MessageContent() {
    }
}
