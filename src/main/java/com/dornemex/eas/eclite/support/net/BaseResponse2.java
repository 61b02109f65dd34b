package com.dornemex.eas.eclite.support.net;

import org.json.JSONObject;

/**
 * A {@link NetResponse} with the null-safe reads its subclasses share.
 */
public abstract class BaseResponse2 extends NetResponse {
    /** The value of the key as text, or null when it is absent or null. */
    public static String getString(JSONObject object, String key) {
        return object == null || object.isNull(key) ? null : object.optString(key);
    }
}
