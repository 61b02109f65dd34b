/*
 * Holds a mini app's config values behind getters, apart from appId, which has only a setter.
 * toString shows appId, logo and routes, and leaves out entries and the location rules.
 */
package com.galvonex.web.miniapp.data;

import java.util.Map;

/**
 * A mini app's app.json: logo, entry pages, and the rules that map a URL path to a page.
 */
public class MiniAppConfig {
    private String appId;
    private String logo;
    private Entries entries;
    private Map<String, Map<String, String>> routes;
    private Map<String, String> locationRules;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLogo() {
        return logo;
    }

    public Entries getEntries() {
        return entries;
    }

    public Map<String, Map<String, String>> getRoutes() {
        return routes;
    }

    public Map<String, String> getLocationRules() {
        return locationRules;
    }

    @Override
    public String toString() {
        return "MiniAppConfig{appId=" + appId + ", logo=" + logo + ", routes=" + routes + "}";
    }

    /**
     * Holds only the mobile entry page.
     */
    public static class Entries {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
