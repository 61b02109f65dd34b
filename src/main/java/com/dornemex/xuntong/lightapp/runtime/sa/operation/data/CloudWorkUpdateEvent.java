package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import org.json.JSONObject;

/**
 * A "cloudwork" push: a card or app of the workbench changed.
 */
public class CloudWorkUpdateEvent {
    public final JSONObject jsonObject;

    public CloudWorkUpdateEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return String.valueOf(jsonObject);
    }
}
