package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for AdaptiveCards' action element: its type, title, a submit's data and an OpenUrl's
 * url, from the action's JSON.
 */
public class BaseActionElement {
    private final JSONObject json;

    public BaseActionElement(JSONObject json) {
        this.json = json;
    }

    public ActionType GetElementType() {
        switch (json.optString("type")) {
            case "Action.Submit":
                return ActionType.Submit;
            case "Action.OpenUrl":
                return ActionType.OpenUrl;
            default:
                return ActionType.Unsupported;
        }
    }

    public String GetTitle() {
        return json.optString("title");
    }

    /** A submit's data as JSON text ("" when none). */
    public String GetDataJson() {
        Object data = json.opt("data");
        return data == null ? "" : data.toString();
    }

    public String GetUrl() {
        return json.optString("url");
    }
}
