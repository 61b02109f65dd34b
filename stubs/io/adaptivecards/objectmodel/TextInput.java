/*
 * Text input reading isMultiline from its JSON, false when absent.
 */
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for AdaptiveCards' text input element.
 */
public class TextInput extends BaseCardElement {
    public TextInput(JSONObject json) {
        super(json);
    }

    public boolean GetIsMultiline() {
        return json.optBoolean("isMultiline");
    }
}
