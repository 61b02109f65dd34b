/*
 * Serializable options for opening a web page, built through WebParamsBuilder and carried in the
 * "WebParams" intent extra. The builder starts empty, from that serialized extra, or from separate
 * extras ("appid", "webviewUrl", "titleName", "postCloseEvent", "showMenu"). getForceX5 and
 * isShowMenu derive their result from several fields rather than returning one field.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

import parsers.ConfigParser;

public class WebParams implements Serializable {
    /**
     * Sentinel that makes WebActivity.start use a plain startActivity.
     */
    public static final int NO_RESULT_CODE = -1;

    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;

    private String title;
    private boolean showMenu = true;

    private String appId;
    private String urlParams;
    private String groupId;
    private boolean postCloseEvent;
    private boolean disableYzjUserAgent;
    /**
     * A Boolean so that null can mean no preference; the builder's setter can only set true or
     * false.
     */
    private Boolean forceX5;

    private int startReqCode = NO_RESULT_CODE;

    public String getAppId() {
        return appId;
    }

    public Boolean getForceX5() {
        // The exact URL match forces true and wins over the app id rule; app id "10137" forces
        // false; otherwise the stored value, possibly null, is returned.
        if (TextUtils.equals(urlParams, "http://debugtbs.qq.com")) {
            return true;
        } else if (TextUtils.equals(appId, "10137")) {
            return false;
        }
        return forceX5;
    }

    public String getGroupId() {
        return groupId;
    }

    public RecMessageItem getRecMsg() {
        return recMsg;
    }

    public int getRecMsgAttachIndex() {
        return recMsgAttachIndex;
    }

    public int getStartReqCode() {
        return startReqCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public boolean isDisableYzjUserAgent() {
        return disableYzjUserAgent;
    }

    public boolean isPostCloseEvent() {
        return postCloseEvent;
    }

    public boolean isShowMenu() {
        // The menu shows only when the flag is true and no app id is set, e.g. app id "10826"
        // gives false whatever showMenu holds.
        return showMenu && TextUtils.isEmpty(appId);
    }

    @Override
    public String toString() {
        return "WebParams{" +
                "recMsg=" + recMsg +
                ", recMsgAttachIndex=" + recMsgAttachIndex +
                ", title='" + title + '\'' +
                ", showMenu=" + showMenu +
                ", appId='" + appId + '\'' +
                ", urlParams='" + urlParams + '\'' +
                ", groupId='" + groupId + '\'' +
                ", postCloseEvent=" + postCloseEvent +
                ", forceX5=" + forceX5 +
                ", startReqCode=" + startReqCode +
                '}';
    }

    /**
     * Setters change one shared instance and build returns that same object each time, so a setter
     * called after build also changes an already returned params.
     */
    public static class WebParamsBuilder {
        private WebParams params;

        public WebParamsBuilder() {
            params = new WebParams();
        }

        public WebParamsBuilder(Intent intent) {
            // A present but null serialized extra falls back to empty params; the separate-extras
            // path defaults postCloseEvent to false and showMenu to true and leaves the other
            // fields at their defaults.
            if (intent.hasExtra("WebParams")) {
                params = (WebParams) intent.getSerializableExtra("WebParams");
                if (params == null) {
                    params = new WebParams();
                }
            } else {
                params = new WebParams();
                params.appId = ConfigParser.normalize(intent.getStringExtra("appid"));
                params.urlParams = intent.getStringExtra("webviewUrl");
                params.title = intent.getStringExtra("titleName");
                params.postCloseEvent = intent.getBooleanExtra("postCloseEvent", false);
                params.showMenu = intent.getBooleanExtra("showMenu", true);
            }
        }

        public WebParamsBuilder setAppId(String appId) {
            // Normalized through ConfigParser here and in the intent constructor, so both paths
            // store app ids the same way.
            params.appId = ConfigParser.normalize(appId);
            return this;
        }

        public WebParams build() {
            return params;
        }

        public WebParamsBuilder setDisableYzjUserAgent(boolean disableYzjUserAgent) {
            params.disableYzjUserAgent = disableYzjUserAgent;
            return this;
        }

        public WebParamsBuilder setForceX5(boolean forceX5) {
            params.forceX5 = forceX5;
            return this;
        }

        public WebParamsBuilder setGroup(Group group) {
            // A null group or empty groupId keeps any groupId already set.
            if (group == null || TextUtils.isEmpty(group.groupId)) {
                return this;
            }
            params.groupId = group.groupId;
            return this;
        }

        public WebParamsBuilder setRecMsg(RecMessageItem recMsg) {
            params.recMsg = recMsg;
            return this;
        }

        public WebParamsBuilder setRecMsgAttachIndex(int recMsgAttachIndex) {
            params.recMsgAttachIndex = recMsgAttachIndex;
            return this;
        }

        public WebParamsBuilder setShowMenu(boolean showMenu) {
            params.showMenu = showMenu;
            return this;
        }

        public WebParamsBuilder setStartReqCode(int startReqCode) {
            params.startReqCode = startReqCode;
            return this;
        }

        public WebParamsBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public WebParamsBuilder setUrlParams(String urlParams) {
            params.urlParams = urlParams;
            return this;
        }

        /**
         * Reads the URL without building, used by goToWeb to try portal handling first.
         */
        public String getUrlParams2() {
            return params.urlParams;
        }
    }
}
