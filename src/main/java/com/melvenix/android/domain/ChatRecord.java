package com.melvenix.android.domain;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.google.gson.annotations.SerializedName;

import common.AppLaunchUtils;

/**
 * One record inside a merged-forward message, as the server keeps it: who sent it (name and
 * avatar), when, and either the original message or a media item of its content.
 */
public class ChatRecord {
    public String sourceId;
    public String groupId;
    public String personId;
    public String title;
    public String headUrl;
    public long updateTime;
    public ServerMsgInfo serverOriginalMsgInfo;
    public MarkMedia media;
    /** The original message as the entity of its type, once the record is read. */
    public transient RecMessageItem bizOriginalMsgInfo;

    /** The original message as the server sends it: its params as a JSON object. */
    public static class ServerMsgInfo extends RecMessageItem {
        @SerializedName("param")
        public Object serverParamObject;
    }

    /** Opens the screen that the record's link names; a record without one opens nothing. */
    public static void checkJumpUri(Activity activity, String uri, String sendTime) {
        if (!TextUtils.isEmpty(uri)) {
            AppLaunchUtils.parseScheme(activity, uri, null);
        }
    }
}
