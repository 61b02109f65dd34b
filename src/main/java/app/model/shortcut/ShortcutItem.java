/*
 * Reads a shortcut's four string fields from a JSON object; a null object leaves every field null.
 */
package app.model.shortcut;

import org.json.JSONObject;

public class ShortcutItem {

    public String name;
    public String uri;
    public String action;
    public String gotoTarget;

    public ShortcutItem(JSONObject object) {
        if (object == null)
            return;
        name = object.optString("name");
        uri = object.optString("uri");
        action = object.optString("action");
        // The JSON key is goto, which is a reserved word in Java.
        gotoTarget = object.optString("goto");
    }


}
