package com.melvenix.android.domain;

/**
 * A message that a light app sent: its title, text, the page it opens and the app it comes from.
 */
public class AppMsg {
    private String msgId;
    private String appId;
    private String appName;
    private String title;
    private String content;
    private String webpageUrl;
    private long sendTime;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public long getSendTime() {
        return sendTime;
    }
}
