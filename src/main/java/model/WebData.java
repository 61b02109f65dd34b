package model;

/**
 * A light app's content handed to a web control: the app's id and what was loaded for it.
 */
public class WebData {
    private final String appId;
    private final String info;

    public WebData(String appId, String info) {
        this.appId = appId;
        this.info = info;
    }

    public String getAppId() {
        return appId;
    }

    public String getInfo() {
        return info;
    }
}
