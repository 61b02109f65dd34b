package com.galvonex.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import util.SpStore;

/**
 * The language the app shows: the one chosen in the app (kept in the SpStore "language"), or the
 * device's when AUTO is chosen.
 */
public class LanguageUtils {

    private static SpStore store;

    private static SpStore store() {
        if (store == null) {
            store = new SpStore("language");
        }
        return store;
    }

    public static void init() {
        AppLanguage.updateValues(getDeviceLocale());
    }

    public static AppLanguage getCurrentLanguage() {
        String name = store().getString("app_language", AppLanguage.AUTO.name());
        try {
            return AppLanguage.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AppLanguage.AUTO;
        }
    }

    public static AppLanguage getCurrent() {
        return getCurrentLanguage();
    }

    /**
     * Chooses the app's language; true when it differs from the one chosen before.
     */
    public static boolean changeLanguage(AppLanguage language) {
        boolean changed = language != getCurrentLanguage();
        store().putString("app_language", language.name());
        return changed;
    }

    public static String getLanguage() {
        return getCurrentLanguage().language;
    }

    public static Locale getLocale() {
        AppLanguage language = getCurrentLanguage();
        return language == AppLanguage.AUTO ? getDeviceLocale() : new Locale(language.language);
    }

    public static boolean isChinese() {
        return getLanguage().startsWith("zh");
    }

    /**
     * The device's language code, e.g. "zh" or "en".
     */
    public static String getDeviceLanguage() {
        return getDeviceLocale().getLanguage();
    }

    private static Locale getDeviceLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * A context whose resources are in the app's language.
     */
    public static Context wrapContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return base.createConfigurationContext(configuration);
    }
}
