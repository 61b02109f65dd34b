/*
 * Describes one workbench portal as a plain data object whose public fields a JSON parser fills.
 * Its getters add fallbacks: the shown title falls back to title, the item list is never returned
 * as null, and a portal counts as third-party when thirdUrl is non-empty. Child portals nest
 * through items, so a portal can head a tree.
 */
package com.galvonex.portal.js;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A portal of the workbench as the page lists it (Gson-parsed), possibly with child portals. A
 * third-party portal opens its own thirdUrl in place of the workbench page.
 */
public class PortalBean {
    public String id;
    public String title;
    public String showTitle;
    public String buName;
    public String type;
    public String appId;
    public String thirdUrl;
    /**
     * These true defaults hold whenever the parsed JSON leaves the key out, because the field
     * initialisers run in the implicit no-arg constructor.
     */
    public boolean hasPermission = true;
    public boolean showHeader = true;
    public boolean personalPortal;
    public boolean ignoreRememberPortal;
    public List<PortalBean> items;

    /**
     * Only id is set, so every other field keeps its default and getShowTitle returns null.
     */
    public static PortalBean createNormalBean(String id) {
        PortalBean bean = new PortalBean();
        bean.id = id;
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getBuName() {
        return buName;
    }

    public String getShowTitle() {
        return TextUtils.isEmpty(showTitle) ? title : showTitle;
    }

    public List<PortalBean> getItems() {
        // On null, a new empty list is returned each call, so anything added to it is not stored
        // in the bean.
        return items == null ? new ArrayList<>() : items;
    }

    public boolean hasChild() {
        return items != null && !items.isEmpty();
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public boolean isThirdPortal() {
        return !TextUtils.isEmpty(thirdUrl);
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isPersonalPortal() {
        return personalPortal;
    }

    public boolean isIgnoreRememberPortal() {
        return ignoreRememberPortal;
    }

    @Override
    public String toString() {
        return "PortalBean{id=" + id + ", title=" + title + ", type=" + type + ", thirdUrl=" + thirdUrl + "}";
    }
}
