package com.galvonex.config;

import util.SpStore;

/**
 * Feature switches and values that the server sets for the team, kept as text in the SpStore
 * "feature_configs". A feature that is not set reads as the caller's default; a switch is on for
 * "true" or "1".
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

    public void put(String key, String value) {
        store.putString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = store.getString(key);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }
}
