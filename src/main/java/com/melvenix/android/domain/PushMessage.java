package com.melvenix.android.domain;

/**
 * A push notification message as the push delegates receive it: its type and its content (JSON
 * text).
 */
public class PushMessage {
    private final String type;
    private final String content;

    public PushMessage(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
