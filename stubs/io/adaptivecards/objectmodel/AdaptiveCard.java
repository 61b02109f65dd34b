package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for AdaptiveCards' card of the native object model: the card JSON's body and actions.
 */
public class AdaptiveCard {
    final JSONArray body;
    final JSONArray actions;

    private AdaptiveCard(JSONObject json) {
        body = json.optJSONArray("body") == null ? new JSONArray() : json.optJSONArray("body");
        actions = json.optJSONArray("actions") == null ? new JSONArray() : json.optJSONArray("actions");
    }

    /** Parses card JSON; text that is no JSON object of type "AdaptiveCard" is refused. */
    public static ParseResult DeserializeFromString(String json, String version) throws IOException {
        try {
            JSONObject object = new JSONObject(json);
            if (!"AdaptiveCard".equals(object.optString("type"))) {
                throw new IOException("not an AdaptiveCard: " + object.optString("type"));
            }
            return new ParseResult(new AdaptiveCard(object));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public JSONArray GetBody() {
        return body;
    }

    public JSONArray GetActions() {
        return actions;
    }
}
