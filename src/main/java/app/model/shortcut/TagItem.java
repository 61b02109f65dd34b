/*
 * Reads a tag's key, color, uri and id strings from a JSON object; a null object leaves all four
 * null.
 */
package app.model.shortcut;

import org.json.JSONObject;

public class TagItem {

    public String key;
    public String uri;
    public String color;
    public String id;

    public TagItem(JSONObject object) {
        if (object == null)
            return;
        key = object.optString("key");
        color = object.optString("color");
        uri = object.optString("uri");
        id = object.optString("id");
    }
}
