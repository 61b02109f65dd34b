/*
 * The Builder fills one MiniAppParams, and create hands back that same object, so builder calls
 * made after create still change it. The builder sets only url, appId, from and autoFinish, and
 * autoFinish stays true unless it is set to false.
 */
package com.galvonex.web.miniapp;

/**
 * What MiniAppRouter puts into the mini-app page's start bundle.
 */
public class MiniAppParams {
    private String appId;
    private String url;
    private String title;
    private String pid;
    private String path;
    private String from;
    private boolean autoFinish = true;
    private boolean multipleTask;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPid() {
        return pid;
    }

    public String getPath() {
        return path;
    }

    public boolean isMultipleTask() {
        return multipleTask;
    }

    public static class Builder {
        private final MiniAppParams params = new MiniAppParams();

        public Builder setUrl(String url) {
            params.url = url;
            return this;
        }

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setFrom(String from) {
            params.from = from;
            return this;
        }

        public Builder setAutoFinish(boolean autoFinish) {
            params.autoFinish = autoFinish;
            return this;
        }

        public MiniAppParams create() {
            return params;
        }
    }
}
