package com.galvonex.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A banner over a group chat's messages: the group's announcement ("NOTICE") or a workflow item
 * ("WORKFLOW"). Its display fields come from the JSON of its param.
 */
public class ChatBannerBean implements Serializable {
    private String type;
    private String sourceId;
    private String lightAppId;
    private String webpageUrl;
    private String createTime;
    private String personId;
    private boolean deleted;
    private String param;
    private String title;
    private String thumbUrl;
    private String contentUrl;
    private String primaryContent;
    private String content;

    public String getType() {
        return type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPersonId() {
        return personId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getPrimaryContent() {
        return primaryContent;
    }

    public String getContent() {
        return content;
    }

    /** Reads the display fields from the param's JSON; a param that is no JSON leaves them. */
    public void parseParam() {
        try {
            JSONObject json = new JSONObject(param);
            title = json.optString("title", title);
            thumbUrl = json.optString("thumbUrl", thumbUrl);
            contentUrl = json.optString("contentUrl", contentUrl);
            primaryContent = json.optString("primaryContent", primaryContent);
            content = json.optString("content", content);
        } catch (Exception e) {
            // the bean keeps what it has
        }
    }
}
