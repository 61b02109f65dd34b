package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for AdaptiveCards' card element: its JSON, id and type.
 */
public class BaseCardElement {
    protected final JSONObject json;

    public BaseCardElement(JSONObject json) {
        this.json = json;
    }

    public String GetId() {
        return json.optString("id");
    }

    public String GetElementTypeString() {
        return json.optString("type");
    }

    /** The input's value, placeholder, min and max as the card gives them ("" when absent). */
    public String GetValue() {
        return json.optString("value");
    }

    public String GetPlaceholder() {
        return json.optString("placeholder");
    }

    public String GetMin() {
        return json.optString("min");
    }

    public String GetMax() {
        return json.optString("max");
    }
}
