/*
 * Copies the portal's id and shown title (showTitle, else title) into final fields when built, so
 * later changes to the bean do not reach the event.
 */
package com.galvonex.portal.js.event;

import com.galvonex.portal.js.PortalBean;

/**
 * Sent with JsEvent.WORK_BENCH_PORTAL_CHANGE: the portal the user switched to.
 */
public class PortalChangeData {
    public final String portalId;
    public final String title;

    public PortalChangeData(PortalBean portal) {
        this.portalId = portal.getId();
        this.title = portal.getShowTitle();
    }

    @Override
    public String toString() {
        return "PortalChangeData{portalId=" + portalId + ", title=" + title + "}";
    }
}
