package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments picked so far in the organisation screen; a finished pick clears them.
 */
public class SelectedOrgManager {
    private static final SelectedOrgManager INSTANCE = new SelectedOrgManager();

    private final List<OrgInfo> orgs = new ArrayList<>();

    public static SelectedOrgManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        orgs.clear();
    }
}
