package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for AdaptiveCards' Time input element (min and max as the card gives them).
 */
public class TimeInput extends BaseCardElement {
    public TimeInput(JSONObject json) {
        super(json);
    }
}
