/*
 * Wraps a received file or picture message and reads the file's details out of its JSON params
 * when constructed.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file or picture message (types 4, 8, 10, 15) with the file's details from its params.
 */
public class FileMsgEntity extends RecMessageItem {
    public String fileId;
    public String name;
    public String ext;
    public String size;
    public String emojiType;

    public FileMsgEntity(RecMessageItem item) {
        super(item);
        // Parsing runs after the superclass constructor, so it reads paramJson as that constructor
        // leaves it.
        parseParam();
    }

    @Override
    public void parseParam() {
        // With empty params, every detail field stays null.
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            // Only this parse can throw, so invalid JSON leaves all five fields null.
            JSONObject param = new JSONObject(paramJson);
            // The "fileId" key takes precedence, then "file_id" is used, and null is the result
            // when neither key exists.
            fileId = param.optString("fileId", param.optString("file_id", null));
            name = param.optString("name", null);
            ext = param.optString("ext", null);
            size = param.optString("size", null);
            emojiType = param.optString("emojiType", null);
        } catch (JSONException e) {
            // params that are no JSON object give no details
        }
    }

    @Override
    public boolean isOriginalEmoji() {
        // Returns true only when emojiType is exactly "original", so a null emojiType gives false.
        return "original".equals(emojiType);
    }
}
