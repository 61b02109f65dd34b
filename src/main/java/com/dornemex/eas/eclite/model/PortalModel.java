package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An app of the team's app centre, as its screens hand it on.
 */
public class PortalModel implements Serializable {
    private String appId;
    private String appName;
    /** Whether the app's admin was reminded to renew it. */
    public boolean hasNotice;
    /** The person id of the app's admin. */
    public String managerId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
