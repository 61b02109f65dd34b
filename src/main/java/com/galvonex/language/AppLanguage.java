package com.galvonex.language;

import java.util.Locale;

/**
 * The languages the app can show. AUTO follows the device; its language is the device's, kept up
 * to date by updateValues.
 */
public enum AppLanguage {
    AUTO(Locale.getDefault().getLanguage()),
    CHINESE("zh"),
    ENGLISH("en");

    public String language;

    AppLanguage(String language) {
        this.language = language;
    }

    public static void updateValues(Locale deviceLocale) {
        AUTO.language = deviceLocale.getLanguage();
    }
}
