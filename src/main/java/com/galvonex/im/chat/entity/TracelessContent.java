package com.galvonex.im.chat.entity;

/**
 * The content that a traceless message (type 14) shows in place of its text, which travels in
 * its params.
 */
public final class TracelessContent {
    public static final String TEXT = "[Traceless message]";

    private TracelessContent() {
    }
}
