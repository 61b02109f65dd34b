package com.galvonex.config;

import util.SpStore;

/**
 * Feature switches and values that the server sets for the team, kept in the SpStore
 * "feature_configs". A feature that is not set reads as the caller's default.
 */
public class FeatureConfigsManager {

    private static FeatureConfigsManager instance;

    private final SpStore store = new SpStore("feature_configs");

    public static synchronized FeatureConfigsManager getInstance() {
        if (instance == null) {
            instance = new FeatureConfigsManager();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }
}
