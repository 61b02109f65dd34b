package io.adaptivecards.objectmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for AdaptiveCards' host config: the host's styling of rendered cards, of which the
 * stand-in renderer takes the default text size ("fontSizes.default").
 */
public class HostConfig {
    private final JSONObject json;

    public HostConfig() {
        json = new JSONObject();
    }

    private HostConfig(JSONObject json) {
        this.json = json;
    }

    public static HostConfig DeserializeFromString(String text) throws IOException {
        try {
            return new HostConfig(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public int GetDefaultFontSize() {
        JSONObject sizes = json.optJSONObject("fontSizes");
        return sizes == null ? 14 : sizes.optInt("default", 14);
    }
}
