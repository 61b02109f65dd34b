package com.galvonex.domain;

/**
 * An app of the workbench's common-app list (from the server, or a built-in one).
 */
public class CommonAppBean {
    public String appId;
    public String appName;
    public String appUrl;
    public int logo;
    public String logoUrl;
    public int appType;
    public String pid;
    public String urlParam;
}
