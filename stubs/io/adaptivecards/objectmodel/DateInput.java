package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for AdaptiveCards' Date input element (min and max as the card gives them).
 */
public class DateInput extends BaseCardElement {
    public DateInput(JSONObject json) {
        super(json);
    }
}
