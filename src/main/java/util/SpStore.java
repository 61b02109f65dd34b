/*
 * Wraps one private SharedPreferences file by name, looking it up again through the app context on
 * every call. Reads return the given default, or zero or null, when the key is absent. Each put or
 * remove applies its own editor.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import common.ResourceUtils;

/**
 * A named key/value store on the app's SharedPreferences file of the same name. Writes are
 * applied at once to memory and saved in the background.
 */
public class SpStore {

    private final String name;

    public SpStore(String name) {
        this.name = name;
    }

    /**
     * Android keeps one SharedPreferences instance per file name in the process, so looking it up
     * on every call reads the same data each time.
     */
    private SharedPreferences prefs() {
        return ResourceUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /**
     * Absent keys read as 0; use contains to tell an absent key from a stored 0.
     */
    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public Integer getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public Long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    /**
     * Absent keys read as null.
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Each put builds a new editor, so several puts are several separate writes; use edit() to
     * group them into one.
     */
    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Nothing is saved until the caller applies or commits the returned editor.
     */
    public SharedPreferences.Editor edit() {
        return prefs().edit();
    }
}
