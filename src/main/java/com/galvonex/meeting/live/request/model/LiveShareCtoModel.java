/*
 * Share payload holding the fields for one share action: a target code from APP to FEED (0 to 6)
 * in type, plus title, text, image and link fields. Most fields are read-only after the object is
 * filled, and the four void setters let the caller override the room id, title, content and type.
 * Unlike the request beans, the setters do not return this, so calls cannot be chained.
 */
package com.galvonex.meeting.live.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 分享相关model
 */

public class LiveShareCtoModel implements IProguardKeeper, Serializable {
    /**
     * 应用内分享类型
     */
    public static final int APP = 0;
    /**
     * 微信分享类型
     */
    public static final int WECHAT = 1;
    /**
     * 分享到朋友圈
     */
    public static final int WECHAT_MOMENT = 2;
    /**
     * 分享到QQ
     */
    public static final int QQ = 3;
    /**
     * 分享到微博
     */
    public static final int WEIBO = 4;
    /**
     * 复制链接
     */
    public static final int COPY = 5;
    /**
     * 企信feed
     */
    public static final int FEED = 6;
    private String content;
    private String icon;
    private String iconName;
    private String imgUrl;
    /**
     * Has a getter only, so it keeps whatever value it was filled with, or 0.
     */
    private int miniWeChatType;
    private String path;
    private String title;
    /**
     * Meant to hold one of APP through FEED; setType stores any int without checking.
     */
    private int type;
    private String userName;
    private String webPageUrl;
    private String yzjRoomId;

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMiniWeChatType() {
        return miniWeChatType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

}
