package com.galvonex.contact.status.domain;

import org.json.JSONObject;

/**
 * A person's work status, read from its JSON: the emoji it shows and its text.
 */
public class StatusInfo {
    private final String emoji;
    private final String text;

    public StatusInfo(String json) {
        JSONObject status;
        try {
            status = new JSONObject(json);
        } catch (Exception e) {
            status = new JSONObject();
        }
        emoji = status.optString("emoji");
        text = status.optString("text");
    }

    public String getEmoji() {
        return emoji;
    }

    public String getText() {
        return text;
    }
}
