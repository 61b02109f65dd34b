package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry: a public account's bottom menu (type "menu" holds sub entries), or an entry that
 * opens a light app (its app id, name and address) or runs an action (android: a URI).
 */
public class XtMenu implements Serializable {

    private String id;
    private String type;
    private String appid;
    private String name;
    private String url;
    private String android;
    private List<XtMenu> sub = new ArrayList<>();

    public XtMenu() {
    }

    public XtMenu(String appid, String name, String url) {
        this.appid = appid;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAppid() {
        return appid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroid() {
        return android;
    }

    public List<XtMenu> getSub() {
        return sub;
    }
}
