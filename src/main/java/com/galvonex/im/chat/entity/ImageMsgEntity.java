package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture message (type 4, or a file of ftype 1 or 2): the file's details from its params, whose
 * id some senders write as "file_id".
 */
public class ImageMsgEntity extends FileMsgEntity {

    public ImageMsgEntity(RecMessageItem item) {
        super(item);
    }

    @Override
    public void parseParam() {
        super.parseParam();
        if (TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(paramJson)) {
            try {
                fileId = new JSONObject(paramJson).optString("file_id", null);
            } catch (JSONException e) {
                // params that are no JSON object give no file
            }
        }
    }
}
