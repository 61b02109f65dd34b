package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * The answer to {@link ExtGroupRequest}: the group's link, with the title and text to share it with.
 */
public class ShareInfo extends BaseResponse2 {
    public String url;
    public String title;
    public String content;

    @Override
    protected void decode(String data) throws Exception {
        JSONObject object = new JSONObject(data);
        url = getString(object, "url");
        title = getString(object, "title");
        content = getString(object, "content");
    }
}
