package com.melvenix.android.ui.homemain.menu;

/**
 * The home screen's menu entries; the static key names an entry in the menu registry and its
 * fragment's tag.
 */
public enum MenuType {
    MESSAGE("message"),
    WORKBENCH("workbench"),
    FEED("feed"),
    CONTACTS("contacts"),
    APPLICATION("application"),
    ME("me");

    private final String staticKey;

    MenuType(String staticKey) {
        this.staticKey = staticKey;
    }

    public String getStaticKey() {
        return staticKey;
    }
}
