package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.MarkBlock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A text message (types 2 and 23) with the marks of its text (mentions, quote, inline pictures)
 * from its params.
 */
public class TextMsgEntity extends RecMessageItem {
    public List<MarkBlock> markBlocks;
    /** The name a forwarded text shows before it, where it has one. */
    public String forwardPersonName;

    public TextMsgEntity() {
    }

    public TextMsgEntity(RecMessageItem item) {
        super(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            if (param.has("markBlocks")) {
                markBlocks = ImEventHub.parseMarkBlocks(param.getJSONArray("markBlocks").toString());
            }
        } catch (JSONException e) {
            // params that are no JSON object give no marks
        }
    }
}
