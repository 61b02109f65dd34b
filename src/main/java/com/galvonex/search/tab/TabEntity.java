package com.galvonex.search.tab;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of a tab row: its title.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
