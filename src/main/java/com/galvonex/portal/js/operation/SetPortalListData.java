/*
 * Carries the page's portal-list parameters in private fields that only the parser fills, and
 * exposes them through getters. Only selected can be changed afterwards, through setSelected.
 */
package com.galvonex.portal.js.operation;

import com.galvonex.portal.js.PortalBean;

import java.util.List;

/**
 * The page's "setPortalList" parameters (Gson-parsed): the portal tree, the selected portal id and
 * what to show when that id is not in the tree.
 */
public class SetPortalListData {
    private String portalCacheKey;
    private int portalType;
    private List<PortalBean> items;
    private String selected;
    private String selectedTitleIfError;
    private PortalBean selectedPortalIfError;
    private String cacheDefaultPortalId;

    public String getPortalCacheKey() {
        return portalCacheKey;
    }

    public int getPortalType() {
        return portalType;
    }

    /**
     * Returns the parsed list as it is, so it is null when the page sends no items, unlike
     * PortalBean.getItems.
     */
    public List<PortalBean> getItems() {
        return items;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSelectedTitleIfError() {
        return selectedTitleIfError;
    }

    public PortalBean getSelectedPortalIfError() {
        return selectedPortalIfError;
    }

    public String getCacheDefaultPortalId() {
        return cacheDefaultPortalId;
    }

    @Override
    public String toString() {
        // The items print through PortalBean.toString, so each portal shows only its id, title,
        // type and thirdUrl, and child portals are not printed.
        return "SetPortalListData{key=" + portalCacheKey + ", type=" + portalType + ", selected=" + selected + ", items=" + items + "}";
    }
}
