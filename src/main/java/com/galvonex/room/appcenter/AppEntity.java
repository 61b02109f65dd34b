/*
 * A bean for one app-centre entry. fromJson fills it from a server JSON object through Gson, which
 * maps keys to field names by reflection. This is why several fields have getters but no setters:
 * Gson writes them directly.
 */
package com.galvonex.room.appcenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * An app of the app centre, as cached in app.database.AppDatabase.
 */
public class AppEntity {
    private String appId;
    private String appName;
    /**
     * Gson builds the object with its no-arg constructor, so a reply without "supportType" keeps
     * this -1 rather than 0. The other ints stay 0 and the booleans false when their keys are
     * missing.
     */
    private int supportType = -1;
    private boolean hidden;
    private String categoryName;
    private String categoryId;
    private int gseq;
    private int seq;
    private int cseq;
    private boolean appCenterShow;
    private boolean miniApp;
    private String appLogo;
    /**
     * Gson matches this field only to a reply key spelled exactly "fProfile".
     */
    private String fProfile;
    private String appAuth;
    /** Whether the app opens in the hybrid (offline package) container, with its package info. */
    private boolean enableHybrid;
    /**
     * The nested hybrid package data is kept as an untyped Gson tree, and callers read its members
     * themselves.
     */
    private JsonObject hybridInfo;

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

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getGseq() {
        return gseq;
    }

    public void setGseq(int gseq) {
        this.gseq = gseq;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getCseq() {
        return cseq;
    }

    public void setCseq(int cseq) {
        this.cseq = cseq;
    }

    public boolean isAppCenterShow() {
        return appCenterShow;
    }

    public void setAppCenterShow(boolean appCenterShow) {
        this.appCenterShow = appCenterShow;
    }

    /**
     * miniApp, appLogo, fProfile, appAuth, enableHybrid and hybridInfo have no setters. Only
     * fromJson, or reflection, fills them.
     */
    public boolean getMiniApp() {
        return miniApp;
    }

    /** Reads one app of the server's reply; the keys are the field names, as the cache stores them. */
    public String getAppLogo() {
        return appLogo;
    }

    public String getFProfile() {
        return fProfile;
    }

    public String getAppAuth() {
        return appAuth;
    }

    public boolean isEnableHybrid() {
        return enableHybrid;
    }

    public JsonObject getHybridInfo() {
        return hybridInfo;
    }

    public static AppEntity fromJson(JSONObject json) {
        // The org.json object is converted to text and re-parsed by Gson. Keys that do not match a
        // field are ignored.
        return new Gson().fromJson(json.toString(), AppEntity.class);
    }
}
