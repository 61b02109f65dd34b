package appmsg;

import java.io.Serializable;

/**
 * An app of a chat's function panel (a group app): its name, icon (a URL, or a drawable's name),
 * the URL it opens and whether it is new to the user.
 */
public class AppMessageItem implements Serializable {
    private String appId;
    private String appName;
    private String iconUrl;
    private String appUrl;
    private int isNew;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
